/*
 * Exposes a repository's two sources; the remote one is typed Any.
 */
package sync

import localdata.LocalDataSource

/** A repository that joins a local and a remote data source. */
interface SyncRepository {
    val localSource: LocalDataSource<*>
    val remoteSource: Any
}
