/*
 * Wraps an app source and its list params as a no-argument function that returns their list URL
 * each time it is called.
 */
package app.school

import app.params.SchoolAppListParams

/** Gives the list URL of the school app source; kind told the compiled lambdas apart. */
class SchoolAppLoadLambda(
    private val source: SchoolAppDataSourceHttp,
    private val params: SchoolAppListParams,
    completion: Any?,
    private val kind: Int,
) : () -> String {
    override fun invoke() = source.listUrl(params)
}
