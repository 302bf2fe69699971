/*
 * Declares what the local enrollment source must do and the parameters of its list. GetListParams
 * carries the shared filters in common, plus class, role, person, date and sort. A null filter is
 * left off, and the sort defaults to the uid number.
 */
package app.datasource

import app.common.CommonListParams
import app.datalayer.DataLoadParams
import app.datalayer.DataLoadState
import app.model.Enrollment
import app.model.EnrollmentRole
import app.paging.PagingSourceFactory
import app.params.KeyedListParams
import kotlinx.datetime.LocalDate
import source.Schools

/** A data source that QueryFactory pages. */
interface DataSource

interface EnrollmentDataSourceLocal : DataSource, Schools {
    suspend fun findByGuid(loadParams: DataLoadParams, guid: String): DataLoadState<Enrollment>
    suspend fun findByGuidList(guids: ArrayList<String>): List<Enrollment>
    /**
     * Returns a factory rather than a source, because a paging source cannot be reused once it has
     * been invalidated.
     */
    fun listAsPagingSource(loadParams: DataLoadParams, listParams: GetListParams): PagingSourceFactory<Int, Enrollment>
    suspend fun updateLocal(list: List<Enrollment>)
    suspend fun list(loadParams: DataLoadParams, listParams: GetListParams): DataLoadState<List<Enrollment>>
    suspend fun store(list: List<Enrollment>)
}

/** Flag 20 sorts by the stored time, any other by the uid number. */
enum class EnrollmentSortField(@JvmField val flag: Int) { UID_NUM(0), STORED(20) }

/**
 * With no field given, enrollments are sorted by uid number, whose flag is 0.
 */
data class EnrollmentSortOrder(@JvmField val field: EnrollmentSortField = EnrollmentSortField.UID_NUM)

/** The list params of enrollments; null leaves a filter off. */
class GetListParams(
    common: CommonListParams = CommonListParams(),
    @JvmField val classUid: String? = null,
    @JvmField val role: EnrollmentRole? = null,
    @JvmField val personUid: String? = null,
    @JvmField val date: LocalDate? = null,
    @JvmField val sortOrder: EnrollmentSortOrder = EnrollmentSortOrder(),
) : KeyedListParams(common)
