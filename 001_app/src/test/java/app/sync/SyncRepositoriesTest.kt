/*
 * Runs the contact, group and password sync repositories against a stub school server on loopback,
 * and the remote sources send the bearer token "token". JUnit builds a new class instance for each
 * test method, so each test gets a fresh server and store. The tests fix the order of writes:
 * remote before local for groups and save before read for requests. Passwords are only queued, and
 * a failed remote write leaves local data unchanged.
 */
package app.sync

import conflict.ConflictResolver
import datasource.ContactRemoteDataSourceHttp
import datasource.ContactRequest
import datasource.GroupRemoteDataSourceHttp
import datasource.GroupRequest
import datasource.PasswordRemoteDataSourceHttp
import datasource.PasswordRequest
import entity.ContactEntry
import entity.GroupEntry
import entity.PasswordEntry
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import localdata.ContactLocalDataSource
import localdata.GroupLocalDataSource
import localdata.PasswordLocalDataSource
import model.SyncFailure
import model.SyncOptions
import model.SyncSuccess
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import persistence.SyncStore
import queue.Kind
import stubs.SchoolStubServer

class SyncRepositoriesTest {
    private val server = SchoolStubServer()
    private val url = server.start()
    private val http = HttpClient(CIO)
    private val resolver = ConflictResolver {}
    private val online = SyncOptions(offline = false)
    private val contactRemote = ContactRemoteDataSourceHttp(http, url, "token")
    private val contacts = ContactSyncRepository(ContactLocalDataSource(), contactRemote, resolver, SyncStore())

    @After
    fun tearDown() {
        http.close()
        server.stop()
    }

    // One test per repository

    @Test
    fun observingAGuidEmitsTheLocalCopyAfterTheRemoteOneIsSaved() = runBlocking {
        contactRemote.syncContacts(listOf(ContactEntry("c1")))
        // take(2) collects the empty local state (null) and then the copy saved after the remote
        // fetch. The timeout fails the test rather than hanging if the second value never comes.
        val seen = withTimeout(5_000) { contacts.observeByGuid("c1").take(2).toList() }
        assertEquals(listOf(null, ContactEntry("c1")), seen)
    }

    @Test
    fun syncGroupsWritesRemoteThenLocal() = runBlocking {
        val remote = GroupRemoteDataSourceHttp(http, url, "token")
        val local = GroupLocalDataSource()
        GroupSyncRepository(local, remote, resolver).syncGroups(listOf(GroupEntry("g1")))
        assertEquals(listOf(GroupEntry("g1")), remote.fetchAll(GroupRequest()).first())
        assertEquals(listOf(GroupEntry("g1")), local.fetchAll(GroupRequest()).first())
    }

    @Test
    fun syncPasswordsQueuesOnePasswordItemEachWithOneStampAndNoRemoteCall() = runBlocking {
        val remote = PasswordRemoteDataSourceHttp(http, url, "token")
        val store = SyncStore()
        val passwords = listOf(PasswordEntry("p1"), PasswordEntry("p2"))
        PasswordSyncRepository(PasswordLocalDataSource(), remote, resolver, store).syncPasswords(passwords)
        assertEquals(listOf("p1", "p2"), store.items.map { it.guid })
        assertTrue(store.items.all { it.kind == Kind.PERSON_PASSWORD })
        // Both queued items share one sync stamp.
        assertEquals(1, store.items.map { it.syncStamp }.distinct().size)
        // The remote store is still empty, so syncPasswords only queued the items and sent
        // nothing.
        assertEquals(emptyList<PasswordEntry>(), remote.fetch(online, PasswordRequest()).first())
    }

    // Rules

    @Test
    fun offlineSyncItemReadsLocalOnly() = runBlocking {
        contactRemote.syncContacts(listOf(ContactEntry("c1")))
        // With offline true, only the empty local store is read, so c1, which exists only on the
        // server, gives a failure. The online call then finds it.
        assertTrue(contacts.syncItem(SyncOptions(offline = true), "c1") is SyncFailure)
        assertEquals(SyncSuccess(ContactEntry("c1"), ""), contacts.syncItem(online, "c1"))
    }

    @Test
    fun syncRequestSavesAFetchedSuccessBeforeTheLocalRead() = runBlocking {
        contactRemote.syncContacts(listOf(ContactEntry("c1"), ContactEntry("c2")))
        val result = contacts.syncRequest(online, ContactRequest())
        // Both remote contacts come back in the server's stored order, which shows the fetched
        // list was saved before the local read.
        assertEquals(SyncSuccess(listOf(ContactEntry("c1"), ContactEntry("c2")), ""), result)
    }

    @Test
    fun failingRemoteSyncGroupsLeavesLocalUnchanged() = runBlocking {
        val local = GroupLocalDataSource()
        // The stub server answers 401 to a blank bearer token, so the remote write fails.
        val noToken = GroupRemoteDataSourceHttp(http, url, token = "")
        val outcome = runCatching { GroupSyncRepository(local, noToken, resolver).syncGroups(listOf(GroupEntry("g1"))) }
        assertTrue(outcome.isFailure)
        // The local store is still empty, so the local write never ran after the remote failure.
        assertEquals(emptyList<GroupEntry>(), local.fetchAll(GroupRequest()).first())
    }
}
