/*
 * Checks that RepositoryHolder's getters return the expected classes and cache them, and that the
 * enrollment source it returns round-trips a row. It also checks which DAO types two DaoFactory
 * indices give.
 */
package app.respect.di

import androidx.room.Room
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import app.dao.EnrollmentDao
import app.datalayer.*
import app.enrollment.*
import app.model.*
import config.Config
import dao.InviteDao
import datasource.ApiClient
import dispatch.Dispatcher
import io.ktor.client.HttpClient
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import org.junit.Assert.*
import org.junit.Test
import parser.Parser
import report.*
import repository.*
import source.ManifestSource
import world.respect.datalayer.db.RespectSchoolDatabase_Impl

class RepositoryHolderTest {
  private val db = Room.inMemoryDatabaseBuilder { RespectSchoolDatabase_Impl() }.setDriver(BundledSQLiteDriver()).build()

  @Test
  fun holderSources() = runBlocking {
    val h = RepositoryHolder(db, Dispatcher(), ApiClient(HttpClient()), Parser(), Config(AuthenticatedUser("u"), "t"))
    // Each pair is a getter and the exact class it must return, and calling it twice must give the
    // same instance. This list is the record of which getter returns which class.
    listOf(h::getClassQueries to SchoolRepository::class, h::getGradeDao to EnrollmentRepository::class,
      h::getPersonQueries to SchoolAppRepository::class, h::getRosterDao to InviteRepository::class,
      h::getPermissionDao to IndicatorDataSource::class, h::getSchoolSource to PersonRepository::class,
      h::getSessionSource to ReportRepository::class, h::getTermDao to ClassRepository::class,
      h::getTokenSource to ManifestSource::class, h::getUserDao to SessionRepository::class,
      h::getYearSource to AuthRepository::class, h::getEnrolmentDao to AccountRepository::class,
      h::getRoleSource to YearRepository::class, h::getBulkWriter to RosterRepository::class,
      h::getGroupSource to ReportSource::class, h::getApiCache to ValidationSource::class,
    ).forEach { (get, c) -> val o = get(); assertEquals(c, o::class); assertSame(o, get()) }
    val r = h.getGradeDao() as EnrollmentRepository
    val e = Enrollment("e", "c", "p", EnrollmentRole.TEACHER, lastModified = Instant.DISTANT_FUTURE)
    r.store(listOf(e))
    // store fills in stored, so the read-back copy takes e.stored before the comparison; every
    // other field must match.
    assertEquals(e, (r.findByGuid(DataLoadParams(), "e") as DataReadyState).data.copy(stored = e.stored))
  }

  @Test
  fun daoFactory() {
    // Index 6 is the one RespectSchoolDatabase_Impl uses for its enrollment DAO.
    assertTrue(DaoFactory(db, 6)() is EnrollmentDao)
    assertTrue(DaoFactory(db, 24)() is InviteDao)
  }
}
