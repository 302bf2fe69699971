/*
 * Joins the local group list with a remote feed and writes each remote emission locally through
 * the conflict resolver. Group changes are sent to the remote source before the local one.
 */
package app.sync

import conflict.ConflictResolver
import datasource.GroupRemoteDataSource
import datasource.GroupRequest
import entity.GroupEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import localdata.GroupLocalDataSource
import util.combineFlows
import util.saveResult

class GroupSyncRepository(
    private val local: GroupLocalDataSource,
    private val remote: GroupRemoteDataSource,
    private val resolver: ConflictResolver
) : GroupRemoteDataSource {

    // The remote source is always asked with a cache-ignoring request; its updates are stored locally
    override fun fetchAll(request: GroupRequest): Flow<List<GroupEntry>> =
        combineFlows(local.fetchAll(request), remote.fetchAll(GroupRequest(ignoreCache = true)).onEach {
            saveResult(local, it, resolver)
        })

    override suspend fun syncGroups(groups: List<GroupEntry>) {
        // If the remote call throws, the local write below never runs.
        remote.syncGroups(groups)
        local.syncGroups(groups)
    }
}
