/*
 * Keeps contacts in a local data source in step with a remote one, with a ConflictResolver
 * deciding what gets written locally. Single-item and request reads contact the remote source
 * unless the options say offline, save what comes back into the local source, and then answer from
 * the local source. Request streams are RequestPipeline objects built from three lambdas:
 * fetch-and-save, local progress, and request status. Writing contacts locally also queues one
 * SyncItem per contact in the SyncStore.
 */
package app.sync

import conflict.ConflictResolver
import datasource.ContactRemoteDataSource
import datasource.ContactRequest
import entity.ContactEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import localdata.ContactLocalDataSource
import model.SyncOptions
import model.SyncResult
import model.SyncSuccess
import persistence.SyncStore
import pipeline.RequestPipeline
import query.ContactKind
import queue.Kind
import queue.SyncItem
import requests.RequestFlow
import sync.SyncRepository
import util.combineFlows
import util.mergeResults
import util.saveResult

class ContactSyncRepository(
    private val local: ContactLocalDataSource,
    private val remote: ContactRemoteDataSource,
    private val resolver: ConflictResolver,
    private val store: SyncStore,
) : ContactRemoteDataSource, SyncRepository {
    override val localSource get() = local
    override val remoteSource get() = remote

    // Remote updates are written to the local source as they arrive
    override fun observeByGuid(guid: String): Flow<ContactEntry?> =
        combineFlows(local.observeByGuid(guid), remote.observeByGuid(guid).onEach {
            // onEach saves each remote emission locally before it is passed on to combineFlows.
            saveResult(local, it, resolver)
        })

    /**
     * Both branches answer from the local source; online, the remote result is saved through the
     * resolver first, so the returned entry already reflects the fresh data.
     */
    override suspend fun syncItem(options: SyncOptions, guid: String): SyncResult<ContactEntry> =
        if (options.offline) {
            local.syncItem(options, guid)
        } else {
            val fresh = remote.syncItem(options, guid)
            saveResult(local, fresh, resolver)
            local.syncItem(options, guid)
        }

    override fun makeRequest(options: SyncOptions, request: ContactRequest): RequestFlow<List<ContactEntry>> {
        val synced = if (!options.offline) {
            // The remote request copies the caller's fields, maps kind through ContactKind.of and
            // passes null as the last argument. Its result() is taken as soon as makeRequest runs,
            // not when the pipeline starts.
            remote.makeRequest(
                options,
                ContactRequest(
                    ContactKind.of(request.kind),
                    request.query,
                    request.sortOrder,
                    request.label,
                    request.filter,
                    request.range,
                    request.includeHidden,
                    null
                )
            ).result()
        } else null

        // Offline, synced is null, so the first stage saves nothing.
        return RequestPipeline(
            { synced?.let { saveResult(local, it, resolver) } },
            { local.progress(request) },
            { request.status() }
        )
    }

    /**
     * The fetched data is stored, and its metadata handed to the resolver, only on SyncSuccess.
     * The local result is read and merged with fetched whatever the remote outcome was.
     */
    override suspend fun syncRequest(options: SyncOptions, request: ContactRequest): SyncResult<List<ContactEntry>> {
        val fetched = remote.syncRequest(options, request)
        if (fetched is SyncSuccess) {
            local.saveAll(fetched.data)
            resolver.resolve(fetched.metadata)
        }
        return mergeResults(local.syncRequest(options, request), fetched)
    }

    override fun streamRequest(options: SyncOptions, request: ContactRequest): RequestFlow<List<ContactEntry>> {
        // Here the remote call happens only when the pipeline runs its first stage, through
        // syncRequest, which does not check options.offline itself.
        return RequestPipeline(
            { syncRequest(options, request) },
            { local.progress(request) },
            { request.status() }
        )
    }

    /**
     * Observation reads only the local source; nothing is fetched remotely.
     */
    override fun observe(options: SyncOptions, request: ContactRequest): Flow<List<ContactEntry>> =
        local.observe(options, request)

    override suspend fun syncContacts(contacts: List<ContactEntry>) {
        local.syncContacts(contacts)
        // One timestamp is shared by the whole batch, so three contacts saved together all get the
        // same syncStamp.
        val now = System.currentTimeMillis()
        store.save(contacts.map { contact ->
            SyncItem(
                id = 0,
                kind = Kind.PERSON,
                guid = contact.guid,
                syncStamp = now,
                retryCount = 0,
                lastRetry = 0
            )
        })
    }

}
