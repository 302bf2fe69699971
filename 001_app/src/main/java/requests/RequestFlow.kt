/*
 * A single-method interface, so a lambda that returns a SyncResult can implement it.
 */
package requests

import model.SyncResult

fun interface RequestFlow<T> {
    fun result(): SyncResult<T>
}
