/*
 * Declares the getters through which a school data source hands out its sub-sources, plus a holder
 * for the shared HTTP client.
 */
package datasource

import app.enrollment.IndicatorDataSource
import app.enrollment.ReportRepository
import io.ktor.client.HttpClient
import reporting.Reports
import reporting.Validation
import source.Auth
import source.Classes
import source.Enrollment
import source.Grades
import source.Groupings
import source.Groups
import source.Invites
import source.ManifestSource
import source.People
import source.Roster
import source.Schools
import source.Terms
import world.respect.datalayer.SchoolDataSource

/** The school's data sources, as RepositoryHolder hands them out. */
interface Holder : SchoolDataSource {
    /**
     * Each getter's return type, not its name, says what it gives. For example, getClassQueries
     * returns Groups, getGradeDao returns Schools, getUserDao returns Classes and getBulkWriter
     * returns Grades.
     */
    fun getClassQueries(): Groups
    fun getGradeDao(): Schools
    fun getPersonQueries(): People
    fun getRosterDao(): Invites
    fun getPermissionDao(): IndicatorDataSource
    fun getSchoolSource(): Auth
    fun getSessionSource(): ReportRepository
    fun getTermDao(): Terms
    fun getTokenSource(): ManifestSource
    fun getUserDao(): Classes
    fun getYearSource(): Roster
    fun getEnrolmentDao(): Enrollment
    fun getRoleSource(): Groupings
    fun getBulkWriter(): Grades
    fun getGroupSource(): Reports
    fun getApiCache(): Validation
}

/** The HTTP client that the school's remote sources share. */
class ApiClient(val httpClient: HttpClient)
