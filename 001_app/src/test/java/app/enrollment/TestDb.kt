/*
 * Shared fixtures for the enrollment tests: one guid mapper, a fixed user u, in-memory databases,
 * and helpers for raw SQL and first-page reads.
 */
package app.enrollment

import androidx.paging.PagingSource
import androidx.room.Room
import androidx.room.useWriterConnection
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import app.entities.bindAll
import world.respect.datalayer.db.RespectSchoolDatabase as Db
import world.respect.datalayer.db.RespectSchoolDatabase_Impl

val ids = app.sync.UidNumberMapper()
val p = app.datalayer.DataLoadParams()
val u = app.datalayer.AuthenticatedUser("u")
fun n(guid: String) = ids.map(guid)
fun t(ms: Long) = kotlinx.datetime.Instant.fromEpochMilliseconds(ms)
fun newDb(): Db = Room.inMemoryDatabaseBuilder { RespectSchoolDatabase_Impl() }.setDriver(BundledSQLiteDriver()).build()
fun Db.repo() = EnrollmentRepository(this, ids, u, ChangeHistoryDataSource(this), app.keygen.PrimaryKeyGenerator())
/**
 * role is 1-based, so role 1 picks EnrollmentRole.entries[0]. Every enrollment is in class c1.
 */
fun enr(guid: String, person: String, lm: Long, role: Int = 1, status: Int = 1) =
    app.model.Enrollment(guid, "c1", person, app.model.EnrollmentRole.entries[role - 1], status = status, lastModified = t(lm))
/**
 * Runs one statement on the writer connection, binding args by position.
 */
suspend fun Db.sql(sql: String, vararg args: Any?) =
    useWriterConnection { it.usePrepared(sql) { st -> st.bindAll(*args); st.step() } }
/**
 * Loads a first page of up to 10 rows and reads each guid from the item's toString. It takes the
 * text after the first "guid=" up to the next comma, so "Enrollment(guid=e1, ..." gives e1.
 */
@Suppress("UNCHECKED_CAST")
suspend fun page(f: app.paging.PagingSourceFactory<*, *>) = ((f.create() as PagingSource<Int, Any>)
    .load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page).data
    .map { it.toString().substringAfter("guid=").substringBefore(",") }
