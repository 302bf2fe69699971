/*
 * Helpers that connect remote sync work to the local data sources.
 */
package util

import conflict.ConflictResolver
import entity.Entry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import localdata.LocalDataSource
import model.SyncFailure
import model.SyncResult
import model.SyncSuccess

/** Emits [local] while collecting [remote] for its side effect. */
fun <T> combineFlows(local: Flow<T>, remote: Flow<*>): Flow<T> = channelFlow {
    // remote is collected in a child of the channelFlow. The returned flow therefore completes
    // only after remote finishes too, and an error in remote cancels it.
    launch { remote.collect {} }
    local.collect { send(it) }
}

/** Writes a remote entry, list or [SyncSuccess] to [local]; a success's metadata goes to the [resolver]. */
@Suppress("UNCHECKED_CAST")
fun <T : Entry> saveResult(local: LocalDataSource<T>, value: Any?, resolver: ConflictResolver) {
    when (value) {
        is SyncSuccess<*> -> {
            // The data is saved before its metadata is resolved, so the resolver runs after the
            // local write. Null, failures and any other type fall through the when and write
            // nothing.
            saveResult(local, value.data, resolver)
            resolver.resolve(value.metadata)
        }
        is List<*> -> local.saveAll(value as List<T>)
        is Entry -> local.saveAll(listOf(value as T))
    }
}

/** The local result, unless the fetch failed. */
fun <T> mergeResults(local: SyncResult<T>, fetched: SyncResult<*>): SyncResult<T> =
    if (fetched is SyncFailure) fetched else local
