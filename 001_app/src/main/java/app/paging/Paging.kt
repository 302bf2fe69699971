/*
 * Contracts for building paging sources, plus the default filter that lets MappedPagingSource keep
 * every converted item.
 */
package app.paging

import androidx.paging.PagingSource
import app.model.PassThroughFilter

/** Builds a fresh paging source for each load generation. */
interface PagingSourceFactory<K : Any, V : Any> {
    fun create(): PagingSource<K, V>
}

object PagingDefaults {
    @JvmField
    val defaultFilter = PassThroughFilter()
}
