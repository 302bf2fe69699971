/*
 * Loads pages from a server list endpoint for Paging, turning each DataLoadState answer into a
 * page or an error. Keys are item offsets. The next key advances by the number of items actually
 * received, and the previous key steps back one load size, but never below zero.
 */
package app.http

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.datalayer.DataReadyState
import app.ext.getAsDataLoadState
import app.validation.ValidationHelper
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.util.reflect.TypeInfo

/**
 * Pages the list at urlProvider's URL with offset and limit; a short page is the last. A 304 or an
 * error answer is a load error.
 */
class OffsetLimitHttpPagingSource @JvmOverloads constructor(
    private val urlProvider: () -> String,
    private val httpClient: HttpClient,
    private val validationHelper: ValidationHelper,
    private val typeInfo: TypeInfo,
    private val requestBlock: HttpRequestBuilder.() -> Unit,
    private val pageBlock: HttpRequestBuilder.() -> Unit = {},
) : PagingSource<Int, Any>() {
    // There is no refresh key, so a refresh after invalidation loads again from offset 0.
    override fun getRefreshKey(state: PagingState<Int, Any>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> = try {
        val offset = params.key ?: 0
        val state = httpClient.getAsDataLoadState<List<Any>>(urlProvider(), typeInfo, validationHelper) {
            parameter("offset", offset)
            parameter("limit", params.loadSize)
            pageBlock()
            requestBlock()
        }
        if (state is DataReadyState) {
            // For example, offset 40 and load size 20 with 20 items give a previous key of 20 and
            // a next key of 60. Had only 12 items come back, there would be no next page.
            LoadResult.Page(state.data, if (offset == 0) null else maxOf(0, offset - params.loadSize),
                if (state.data.size < params.loadSize) null else offset + state.data.size)
        } else {
            LoadResult.Error(IllegalStateException("No page loaded: $state"))
        }
    } catch (e: Exception) {
        // Network and parse exceptions become load errors instead of escaping to Paging.
        LoadResult.Error(e)
    }
}
