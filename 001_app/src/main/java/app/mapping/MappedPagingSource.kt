/*
 * Wraps another paging source and converts its pages item by item. Keys, jumping support and
 * refresh keys pass through unchanged.
 */
package app.mapping

import androidx.paging.PagingSource
import androidx.paging.PagingState

/** Maps each page of source with converter, then keeps the items that filter passes. */
class MappedPagingSource(
    private val source: PagingSource<Int, Any>,
    private val converter: (Any?) -> Any?,
    private val filter: (Any?) -> Boolean,
) : PagingSource<Int, Any>() {
    init {
        // Invalidating the wrapped source also invalidates this wrapper.
        source.registerInvalidatedCallback { invalidate() }
    }

    override val jumpingSupported get() = source.jumpingSupported

    override fun getRefreshKey(state: PagingState<Int, Any>) = source.getRefreshKey(state)

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> =
        when (val result = source.load(params)) {
            is LoadResult.Page -> LoadResult.Page(result.data.map { converter(it)!! }.filter(filter),
                result.prevKey, result.nextKey)
            else -> result
        }
}
