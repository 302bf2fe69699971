/*
 * Serves enrollment reads and writes against the local school database, mapping string guids to
 * numeric keys through uidNumberMapper before its DAO lookups. Writes go through
 * useWriterConnection with an EnrollmentTransaction built from this repository. list returns its
 * rows together with metadata: the newest and oldest modification times, when the check ran, and
 * the permission timestamp for the authenticated user. A caller passes that permission timestamp
 * back on its next call, and list uses it to decide whether a since-based delta query is still
 * valid.
 */
package app.enrollment

import androidx.room.useWriterConnection
import app.datalayer.AuthenticatedUser
import app.datalayer.DataLoadMetaInfo
import app.datalayer.DataLoadParams
import app.datalayer.DataLoadState
import app.datalayer.DataReadyState
import app.datalayer.NoDataLoadedState
import app.datalayer.notFound
import app.datasource.EnrollmentDataSourceLocal
import app.datasource.GetListParams
import app.keygen.PrimaryKeyGenerator
import app.model.Enrollment
import app.paging.PagingSourceFactory
import app.school.QueryFactory
import app.sync.LocalModelDataSource
import app.sync.UidNumberMapper
import app.util.dateToEpochMillis
import app.util.earliestInstant
import app.util.latestInstant
import app.util.toModel
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import world.respect.datalayer.db.RespectSchoolDatabase

public class EnrollmentRepository : EnrollmentDataSourceLocal, LocalModelDataSource<Enrollment> {
  /**
   * These fields are plain JVM fields with internal visibility, so EnrollmentFilter can reach the
   * database and the mapper when this repository is its owner.
   */
  @JvmField
  internal val schoolDb: RespectSchoolDatabase

  @JvmField
  internal val uidNumberMapper: UidNumberMapper

  @JvmField
  internal val authenticatedUser: AuthenticatedUser

  private val changeHistoryDataSource: ChangeHistoryDataSource

  private val primaryKeyGenerator: PrimaryKeyGenerator

  private val lazyState: Lazy<Any?>

  public constructor(schoolDb: RespectSchoolDatabase, uidNumberMapper: UidNumberMapper,
      authenticatedUser: AuthenticatedUser, changeHistoryDataSource: ChangeHistoryDataSource,
      primaryKeyGenerator: PrimaryKeyGenerator) : super() {
    this.schoolDb = schoolDb
    this.uidNumberMapper = uidNumberMapper
    this.authenticatedUser = authenticatedUser
    this.changeHistoryDataSource = changeHistoryDataSource
    this.primaryKeyGenerator = primaryKeyGenerator
    this.lazyState = lazy(RepositoryStateInitializer(0, this))
  }

  /**
   * A missing entity gives a not-found load state, not null.
   */
  public override suspend fun findByGuid(loadParams: DataLoadParams, guid: String): DataLoadState<Enrollment> {
    val entity = schoolDb.getEnrollmentEntityDao().findByUidNum(uidNumberMapper.map(guid))
    return if (entity != null) DataReadyState(data = entity.toModel()) else NoDataLoadedState.notFound()
  }

  public override suspend fun findByGuidList(guids: ArrayList<String>): List<Enrollment> {
    val dao = schoolDb.getEnrollmentEntityDao()
    // Every guid is mapped before one batched DAO query runs.
    val uidNums = guids.map { uidNumberMapper.map(it) }
    return dao.findByUidNumList(uidNums).map { it.toModel() }
  }

  @Suppress("UNCHECKED_CAST")
  public override fun listAsPagingSource(loadParams: DataLoadParams,
      listParams: GetListParams): PagingSourceFactory<Int, Enrollment> =
      QueryFactory(this, listParams, 6) as PagingSourceFactory<Int, Enrollment>

  /**
   * Unlike store, this opens a writer connection even for an empty list.
   */
  public override suspend fun updateLocal(list: List<Enrollment>) {
    schoolDb.useWriterConnection(EnrollmentTransaction(this, list))
  }

  public override suspend fun list(loadParams: DataLoadParams,
      listParams: GetListParams): DataLoadState<List<Enrollment>> {
    val now = Clock.System.now()
    // The current permission timestamp is read first so it can be compared with the one the caller
    // received on its previous load.
    val permissionsLastModified = Instant.fromEpochMilliseconds(
        schoolDb.getPermissionDao().getLastModifiedByPersonUidNum(uidNumberMapper.map(authenticatedUser.guid)))
    val dao = schoolDb.getEnrollmentEntityDao()
    val authenticatedUserUidNum = uidNumberMapper.map(authenticatedUser.guid)
    val common = listParams.common
    // The since filter only applies while the permissions are unchanged.
    var sinceMillis = common.since?.toEpochMilliseconds()
    // Example: a caller saw permissions at T1 and asks for rows since S; if permissions now read
    // T2, sinceMillis becomes null and 0L is passed, so the full set comes back instead of a
    // delta.
    if (common.permissionsLastModified != permissionsLastModified) {
      sinceMillis = null
    }
    // Each absent filter is passed as 0, 0L or false, so no DAO argument is null.
    val entities = dao.list(
        authenticatedUserUidNum,
        sinceMillis ?: 0L,
        common.guid?.let { uidNumberMapper.map(it) } ?: 0L,
        listParams.classUid?.let { uidNumberMapper.map(it) } ?: 0L,
        listParams.role?.flag ?: 0,
        listParams.personUid?.let { uidNumberMapper.map(it) } ?: 0L,
        common.includeDeleted ?: false,
        listParams.date?.let { dateToEpochMillis(it) } ?: 0L,
        listParams.sortOrder.field.flag,
    )
    val enrollmentList = entities.map { it.toModel() }
    val newest = latestInstant(enrollmentList)
    val oldest = earliestInstant(enrollmentList)
    // An empty result has no newest or oldest instant, so both are reported as -1.
    val lastModifiedMillis = if (newest != null) newest.toEpochMilliseconds() else -1L
    val consistentThroughMillis = if (oldest != null) oldest.toEpochMilliseconds() else -1L
    val metaInfo = DataLoadMetaInfo(
        lastModified = lastModifiedMillis,
        consistentThrough = consistentThroughMillis,
        lastChecked = now,
        permissionsLastModified = permissionsLastModified,
    )
    return DataReadyState(data = enrollmentList, metaInfo = metaInfo)
  }

  public override suspend fun store(list: List<Enrollment>) {
    // An empty list returns without opening a writer connection.
    if (!list.isEmpty()) {
      schoolDb.useWriterConnection(EnrollmentTransaction(this, list))
    }
  }
}
