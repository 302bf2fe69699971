/*
 * Supplies a URL on demand by building it afresh, on each call, from the keyed source and its
 * fixed list params.
 */
package app.lambda

import app.params.KeyedListParams
import app.school.KeyedDataSourceHttp

/**
 * Gives the list URL of a keyed HTTP data source for its list params. kind told the compiled
 * lambdas of the assignment, class and enrollment sources apart; each builds the URL the same way.
 */
class DataSourceLambda(
    private val source: KeyedDataSourceHttp<*>,
    private val params: KeyedListParams,
    completion: Any?,
    private val kind: Int,
) : () -> String {
    override fun invoke() = source.listUrl(params)
}
