/*
 * These database data sources hand their list paging to QueryFactory, passing themselves, the list
 * params and a kind number. Kinds 4 and 5 are the assignment and class queries that
 * AssignmentQueryBinder and ClassQueryBinder bind. The school app query takes only the
 * include-removed flag. The remaining classes just hold their dependencies.
 */
package app.enrollment

import app.datalayer.AuthenticatedUser
import app.datalayer.DataLoadParams
import app.datasource.DataSource
import app.params.AssignmentListParams
import app.params.ClassListParams
import app.params.SchoolAppListParams
import app.school.QueryFactory
import app.sync.UidNumberMapper
import datasource.ApiClient
import dispatch.Dispatcher
import parser.Parser
import source.Invites
import source.People
import world.respect.datalayer.db.RespectSchoolDatabase

/** Assignments in the local database that the user may see. */
class AssignmentDataSourceDb(
    @JvmField val schoolDb: RespectSchoolDatabase,
    @JvmField val uidNumberMapper: UidNumberMapper,
    @JvmField val authenticatedUser: AuthenticatedUser,
) : DataSource {
    /**
     * Kind 4 ties this list to AssignmentQueryBinder's placeholder order and its assignment-read
     * bits.
     */
    fun listAsPagingSource(loadParams: DataLoadParams, listParams: AssignmentListParams) =
        QueryFactory(this, listParams, 4)
}

/** Classes in the local database that the user may see. */
class ClassDataSourceDb(
    @JvmField val schoolDb: RespectSchoolDatabase,
    @JvmField val uidNumberMapper: UidNumberMapper,
    @JvmField val authenticatedUser: AuthenticatedUser,
) : DataSource {
    /**
     * Kind 5 ties this list to ClassQueryBinder, so the class-read permission bits decide which
     * rows are shown.
     */
    fun listAsPagingSource(loadParams: DataLoadParams, listParams: ClassListParams) =
        QueryFactory(this, listParams, 5)
}

/** The school's apps in the local database. */
class SchoolAppRepository(
    val apiClient: ApiClient,
    val dispatcher: Dispatcher,
    @JvmField val schoolDb: RespectSchoolDatabase,
) : DataSource, People {
    /**
     * Kind 7 pairs with SchoolAppQueryBinder, which binds only the includeRemoved flag from
     * SchoolAppListParams.
     */
    fun listAsPagingSource(loadParams: DataLoadParams, listParams: SchoolAppListParams) =
        QueryFactory(this, listParams, 7)
}

class IndicatorDataSource(val database: RespectSchoolDatabase)

class InviteRepository(
    val apiClient: ApiClient,
    val dispatcher: Dispatcher,
    val parser: Parser,
    val database: RespectSchoolDatabase,
) : Invites

class ReportRepository(val database: RespectSchoolDatabase)
