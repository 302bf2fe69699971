/*
 * Repositories that each keep their database, dispatcher, API client and similar dependencies and
 * present them as the marker types from the source package. Only PersonRepository has behaviour.
 * It turns a guid into a number with its UidNumberMapper and looks the row up by that number. It
 * writes persons back after converting each one with the same mapper, so reads and writes agree on
 * keys.
 */
package repository

import app.datalayer.DataLoadParams
import app.datalayer.DataLoadState
import app.datalayer.DataReadyState
import app.datalayer.NoDataLoadedState
import app.datalayer.notFound
import app.sync.LocalModelDataSource
import app.sync.UidNumberMapper
import app.util.toEntity
import app.util.toModel
import dao.IndicatorDao
import datasource.ApiClient
import dispatch.Dispatcher
import parser.Parser
import source.Auth
import source.Classes
import source.Enrollment
import source.Grades
import source.Groupings
import source.Groups
import source.Roster
import source.Terms
import tables.TableNames
import world.respect.datalayer.db.RespectSchoolDatabase
import world.respect.datalayer.school.model.Person

/** The school's persons in the local database. */
class PersonRepository(
    val database: RespectSchoolDatabase,
    val dispatcher: Dispatcher,
    val apiClient: ApiClient,
    val parser: Parser,
    val sessionRepository: SessionRepository,
    val tableNames: TableNames,
) : Auth, LocalModelDataSource<Person> {
    /**
     * Each repository gets its own mapper. The tests expect separate UidNumberMapper instances to
     * map a guid to the same number, so lookups here match rows written through other mappers.
     */
    private val uidNumberMapper = UidNumberMapper()

    suspend fun findByGuid(loadParams: DataLoadParams, guid: String): DataLoadState<Person> {
        val entity = database.getPersonDao().findByGuidHash(uidNumberMapper.map(guid))
        // A missing row gives NoDataLoadedState.notFound() rather than null, and dataOrNull turns
        // that into null.
        return if (entity != null) DataReadyState(entity.toModel()) else NoDataLoadedState.notFound()
    }

    /**
     * Each Person becomes one entity keyed by its mapped guid. An empty list still reaches the
     * DAO, as an empty list.
     */
    override suspend fun updateLocal(list: List<Person>) =
        database.getPersonDao().upsertList(list.map { it.toEntity(uidNumberMapper) })
}

class AccountRepository(val apiClient: ApiClient, val dispatcher: Dispatcher, val database: RespectSchoolDatabase) :
    Enrollment

class AuthRepository(
    val database: RespectSchoolDatabase,
    val dispatcher: Dispatcher,
    val apiClient: ApiClient,
    val sessionRepository: SessionRepository,
    val tableNames: TableNames,
) : Roster

class ClassRepository(val apiClient: ApiClient, val dispatcher: Dispatcher, val database: RespectSchoolDatabase) : Terms

class GroupRepository(val apiClient: ApiClient, val dispatcher: Dispatcher, val database: RespectSchoolDatabase)

class RosterRepository(
    val apiClient: ApiClient,
    val dispatcher: Dispatcher,
    val parser: Parser,
    val database: RespectSchoolDatabase,
) : Grades

class SchoolRepository(
    val indicatorDao: IndicatorDao,
    val dispatcher: Dispatcher,
    val apiClient: ApiClient,
    val groupRepository: GroupRepository,
) : Groups

class SessionRepository(val database: RespectSchoolDatabase, val dispatcher: Dispatcher) : Classes

class YearRepository(
    val apiClient: ApiClient,
    val dispatcher: Dispatcher,
    val parser: Parser,
    val database: RespectSchoolDatabase,
) : Groupings
