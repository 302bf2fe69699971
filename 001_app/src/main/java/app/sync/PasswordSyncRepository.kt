/*
 * Keeps passwords in a local source in step with a remote one, saving remote emissions locally
 * through the resolver as they arrive. Writing passwords locally also queues one SyncItem per
 * password of kind PERSON_PASSWORD in the SyncStore, so the store records which entries changed
 * and when.
 */
package app.sync

import conflict.ConflictResolver
import datasource.PasswordRemoteDataSource
import datasource.PasswordRequest
import entity.PasswordEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import localdata.PasswordLocalDataSource
import model.SyncOptions
import persistence.SyncStore
import queue.Kind
import queue.SyncItem
import sync.SyncRepository
import util.combineFlows
import util.saveResult

class PasswordSyncRepository(
    private val local: PasswordLocalDataSource,
    private val remote: PasswordRemoteDataSource,
    private val resolver: ConflictResolver,
    private val store: SyncStore
) : PasswordRemoteDataSource, SyncRepository {
    override val localSource get() = local
    override val remoteSource get() = remote

    // Remote updates are written to the local source as they arrive
    override fun fetch(options: SyncOptions, request: PasswordRequest): Flow<List<PasswordEntry>> =
        combineFlows(local.fetch(options, request), remote.fetch(options, request).onEach {
            // onEach runs the save before each remote list reaches combineFlows.
            saveResult(local, it, resolver)
        })

    override suspend fun syncPasswords(passwords: List<PasswordEntry>) {
        // The local write comes first. An empty list still calls store.save, with an empty list of
        // items.
        local.syncPasswords(passwords)
        // Every item in this call shares one syncStamp, and its retryCount and lastRetry start at
        // zero.
        val now = System.currentTimeMillis()
        store.save(passwords.map { password ->
            SyncItem(
                id = 0,
                kind = Kind.PERSON_PASSWORD,
                guid = password.guid,
                syncStamp = now,
                retryCount = 0,
                lastRetry = 0
            )
        })
    }
}
