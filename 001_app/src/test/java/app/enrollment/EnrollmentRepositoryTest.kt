/*
 * Tests EnrollmentRepository against an in-memory database. It covers reading back stored rows,
 * updateLocal writing only newer copies, other people's enrollments becoming visible through
 * school grants, and the list meta info for empty and since-filtered results.
 */
package app.enrollment

import app.common.CommonListParams as C
import app.datalayer.DataReadyState
import app.datalayer.NoDataLoadedState
import app.datalayer.notFound
import app.datasource.GetListParams
import app.model.Enrollment
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import org.junit.Assert.*
import org.junit.Test

class EnrollmentRepositoryTest {
    private val db = newDb()
    private val repo = db.repo()
    /**
     * Casts to DataReadyState, so a test fails with ClassCastException if the repository returns
     * any other state.
     */
    private suspend fun list(c: C = C()) = repo.list(p, GetListParams(c)) as DataReadyState<List<Enrollment>>
    private suspend fun guids() = list().data.map { it.guid }

    @Test
    fun storesAndReadsBack() = runBlocking {
        repo.store(listOf(enr("e1", "u", 1000), enr("e2", "u", 2000)))
        assertEquals("e1", (repo.findByGuid(p, "e1") as DataReadyState).data.guid)
        assertEquals(2, repo.findByGuidList(arrayListOf("e1", "e2", "x")).size)
        val got = list()
        assertEquals(setOf("e1", "e2"), guids().toSet())
        assertTrue(got.data.map { it.stored }.toSet().single() > t(0))
        // With rows at 1000 and 2000, the meta info reports lastModified 2000 and
        // consistentThrough 1000.
        assertEquals(listOf(2000L, 1000L), listOf(got.metaInfo.lastModified, got.metaInfo.consistentThrough))
        assertEquals(guids().toSet(), page(repo.listAsPagingSource(p, GetListParams())).toSet())
    }

    @Test
    fun writesOnlyStrictlyNewer() = runBlocking {
        repo.store(listOf(enr("e1", "u", 1000)))
        // The same lastModified of 1000 with role 2 is ignored, leaving role flag 1; only 1001
        // replaces the row.
        repo.updateLocal(listOf(enr("e1", "u", 1000, 2)))
        assertEquals(1, list().data[0].role.flag)
        repo.updateLocal(listOf(enr("e1", "u", 1001, 2)))
        assertEquals(2, list().data[0].role.flag)
    }

    @Test
    fun othersNeedASchoolGrantWithMatchingBits() = runBlocking {
        repo.store(listOf(enr("e1", "p", 1000)))
        // User u gets role 2. A grant with permissions 4 still hides p's enrollment, while a grant
        // with 64 shows it.
        db.sql("INSERT INTO PersonRoleEntity VALUES (?, 2, 0)", n("u"))
        assertEquals(listOf<String>(), guids())
        db.sql("INSERT INTO SchoolPermissionGrantEntity VALUES (1, 2, 4, 1, 0)")
        assertEquals(listOf<String>(), guids())
        db.sql("UPDATE SchoolPermissionGrantEntity SET spgPermissions = 64")
        assertEquals(listOf("e1"), guids())
    }

    @Test
    fun emptyResultsAndSinceFilter() = runBlocking {
        db.sql("INSERT INTO PersonRoleEntity VALUES (?, 2, 500)", n("u"))
        repo.store(listOf(enr("e1", "u", 1000)))
        val s = t(1L shl 60)
        val e = list(C(s, permissionsLastModified = t(500)))
        val m = e.metaInfo
        // A since value later than every row yields no data and -1 for both lastModified and
        // consistentThrough.
        assertEquals(listOf(-1L, -1L, 0, t(500)),
            listOf(m.lastModified, m.consistentThrough, e.data.size, m.permissionsLastModified))
        assertTrue(Clock.System.now() >= m.lastChecked!!)
        // Passing 499, older than the role row's 500, returns the enrollment even though since
        // lies beyond it.
        assertEquals(1, list(C(s, permissionsLastModified = t(499))).data.size)
        assertEquals(NoDataLoadedState.notFound(), repo.findByGuid(p, "x"))
        // After close, storing an empty list is expected to finish without error.
        db.close()
        repo.store(emptyList())
    }
}
