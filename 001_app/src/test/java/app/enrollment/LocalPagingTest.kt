/*
 * Checks which classes, assignments and school apps the paging sources show user u. Visibility
 * depends on school grant bits, class permissions combined with enrollments, since filters and the
 * all flag for apps.
 */
package app.enrollment

import app.common.CommonListParams as C
import app.params.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class LocalPagingTest {
    private val db = newDb()
    private suspend fun classes(c: C = C()) = page(ClassDataSourceDb(db, ids, u).listAsPagingSource(p, ClassListParams(c)))
    private suspend fun assignments() =
        page(AssignmentDataSourceDb(db, ids, u).listAsPagingSource(p, AssignmentListParams())).toSet()
    private suspend fun apps(all: Boolean) = page(SchoolAppRepository(datasource.ApiClient(io.ktor.client.HttpClient()),
        dispatch.Dispatcher(), db).listAsPagingSource(p, SchoolAppListParams(all)))

    private fun setup(perms: Int) = runBlocking {
        db.sql("INSERT INTO PersonRoleEntity VALUES (?, 2, 0)", n("u"))
        db.sql("INSERT INTO SchoolPermissionGrantEntity VALUES (1, 2, ?, 1, 0)", perms)
        for ((i, c) in listOf("c2", "c1").withIndex()) {
            // c2 gets cStored 1000 and c1 gets 3000, each with one assignment. App sc2 gets status
            // 0 and sc1 gets status 1.
            db.sql("INSERT INTO ClassEntity VALUES (?, ?, ?, 0, ?, NULL, NULL)", n(c), c, c, 1000 + 2000 * i)
            db.sql("INSERT INTO AssignmentEntity VALUES (?, ?, ?, ?, 'T', 0)", n("a$c"), "a$c", c, n(c))
            db.sql("INSERT INTO SchoolAppEntity VALUES (?, ?, 'T', ?)", n("s$c"), "s$c", i)
        }
    }

    @Test
    fun schoolGrantShowsClassesAssignmentsAndApps() = runBlocking {
        setup(24)
        assertEquals(listOf("c1", "c2"), classes())
        assertEquals(setOf("ac1", "ac2"), assignments())
        // Without the all flag, only sc1, the app with status 1, is listed.
        assertEquals(listOf("sc1"), apps(false))
    }

    @Test
    fun permissionsComeFromGrantsOrActiveEnrollments() = runBlocking {
        setup(7)
        assertEquals(listOf<String>(), classes() + assignments())
        db.sql("INSERT INTO ClassPermissionEntity VALUES (1, ?, 2, 8)", n("c1"))
        // An enrollment with status 0 grants nothing, even with the matching class permission.
        // Storing the same guid again with status 1 and the newer lastModified 2 shows c1 and ac1.
        db.repo().store(listOf(enr("e", "u", 1, 2, 0)))
        assertEquals(listOf<String>(), classes())
        db.repo().store(listOf(enr("e", "u", 2, 2)))
        assertEquals(listOf("c1"), classes() + assignments())
    }

    @Test
    fun sinceIncludeRemovedAndPerKindBits() = runBlocking {
        setup(8)
        // Both classes have cLastModified 0, so since 2000 filters on cStored: c1 at 3000 stays
        // and c2 at 1000 drops. Grant 8 shows classes but no assignments, unlike grant 24.
        assertEquals(listOf("c1"), classes(C(since = t(2000))))
        assertEquals(setOf<String>(), assignments())
        assertEquals(setOf("sc1", "sc2"), apps(true).toSet())
    }
}
