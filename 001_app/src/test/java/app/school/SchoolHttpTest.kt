/*
 * Runs HTTP data sources against a local stub server. It covers storing, loading and fetching
 * items, syncing one keyed item into a database, filtering school apps, and the 401, not-modified
 * and not-found answers.
 */
package app.school

import androidx.room.Room
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import app.common.CommonListParams
import app.datalayer.*
import app.enrollment.ItemDataSourceDb
import app.ext.TokenProvider
import app.model.*
import app.params.*
import app.sync.*
import app.validation.ValidationHelper
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.SchoolStubServer
import world.respect.datalayer.db.RespectSchoolDatabase_Impl

/**
 * JUnit builds a new instance for each test, so each test starts its own stub server at
 * construction, and stop() shuts that server down with the client afterwards.
 */
open class StubTest {
    val server = SchoolStubServer()
    val url = server.start()
    val http = HttpClient(CIO) { install(ContentNegotiation) { json() } }
    val tok = TokenProvider { "t" }
    val vh = ValidationHelper()
    @After fun stop() { http.close(); server.stop() }
}

class SchoolHttpTest : StubTest() {
    @Test fun storeLoadFetchAndSync() = runBlocking {
        val a = Item("a", Instant.fromEpochMilliseconds(5))
        // copy("b") replaces only the guid, so b shares a's lastModified of 5 ms.
        val b = a.copy("b")
        val items = FlowDataSourceHttp(http, tok, vh, url, "items", Item::class.java)
        items.storeList(listOf(a, b))
        assertEquals(DataReadyState(listOf(a, b)), items.loadList(FlowListParams()))
        assertEquals(DataReadyState(b), items.fetchItem("b"))
        val db = Room.inMemoryDatabaseBuilder { RespectSchoolDatabase_Impl() }.setDriver(BundledSQLiteDriver()).build()
        // Keying the list params to guid a syncs only a into the database. a reads back as 5 and b
        // stays absent, read through a fresh UidNumberMapper.
        SyncSource(items, ItemDataSourceDb(db, UidNumberMapper())).fetch(KeyedListParams(CommonListParams(guid = "a")))
        assertEquals(listOf(5L, null), listOf("a", "b").map { db.getItemEntityDao().getLastModifiedByUidNum(UidNumberMapper().map(it)) })
        val apps = SchoolAppDataSourceHttp(http, tok, vh, url)
        apps.storeList(listOf(SchoolApp("x", "X"), SchoolApp("r", "R", 0)))
        // r, stored with status 0, is left out of the load. The call goes to the static loadList
        // form, which takes the receiver first, and hands it the current continuation.
        assertEquals(DataReadyState(listOf(SchoolApp("x", "X"))), suspendCoroutineUninterceptedOrReturn { SchoolAppDataSourceHttp.loadList(apps, SchoolAppListParams(), it) })
    }

    @Test fun unauthorizedNotModifiedNotFound() = runBlocking {
        val e = runCatching { ClassDataSourceHttp(http, { "" }, vh, url).loadList(KeyedListParams()) }.exceptionOrNull()
        assertEquals(401, (e as ResponseException).response.status.value)
        val c = ClassDataSourceHttp(http, tok, vh, url)
        c.loadList(KeyedListParams())
        // The first load on c primes it, so repeating the same request on the same instance yields
        // NOT_MODIFIED.
        assertEquals(NoDataLoadedState(NoDataLoadedState.Reason.NOT_MODIFIED), c.loadList(KeyedListParams()))
        assertEquals(NoDataLoadedState.notFound(), AssignmentDataSourceHttp(http, tok, vh, url).fetchByGuid(DataLoadParams(), "x"))
    }
}
