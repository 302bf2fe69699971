/*
 * Wraps a save-then-load pair as a RequestFlow. result blocks the calling thread, and an exception
 * from save or load is thrown rather than returned as a SyncFailure.
 */
package pipeline

import kotlinx.coroutines.runBlocking
import model.SyncResult
import model.SyncSuccess
import requests.RequestFlow

/** Runs [save], then [load], and gives what was loaded with the [status] as its metadata. */
class RequestPipeline<T>(
    private val save: suspend () -> Unit,
    private val load: suspend () -> T,
    private val status: () -> String,
) : RequestFlow<T> {
    override fun result(): SyncResult<T> = runBlocking {
        save()
        SyncSuccess(load(), status())
    }
}
