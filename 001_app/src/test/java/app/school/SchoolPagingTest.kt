/*
 * Checks that the HTTP-backed class, assignment, school-app and enrollment sources hand out their
 * stored lists page by page through Paging sources. The first test stores five items in each of
 * three sources and walks every source with one Refresh and then Appends of size 2, following
 * nextKey until it is null. The second test checks that a classUid filter narrows the page.
 */
package app.school

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams.*
import androidx.paging.PagingSource.LoadResult.Page
import app.datalayer.DataLoadParams
import app.datasource.GetListParams
import app.model.*
import app.params.*
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

class SchoolPagingTest : StubTest() {
    private val t = Instant.fromEpochMilliseconds(0)

    @Test fun pagesTwoAtATime() = runBlocking {
        val ids = (1..5).map { "$it" }
        val c = ClassDataSourceHttp(http, tok, vh, url)
        val a = AssignmentDataSourceHttp(http, tok, vh, url)
        val s = SchoolAppDataSourceHttp(http, tok, vh, url)
        val cl = ids.map { SchoolClass(it, "t", t) }
        val al = ids.map { Assignment(it, "c", "t", t) }
        val sl = ids.map { SchoolApp(it, "t") }
        c.storeList(cl); a.storeList(al); s.storeList(sl)
        val p = DataLoadParams()
        for ((f, l) in listOf(a.listAsPagingSource(p, AssignmentListParams()) to al,
                c.listAsPagingSource(p, ClassListParams()) to cl, s.listAsPagingSource(p, SchoolAppListParams()) to sl)) {
            val src = f.create() as PagingSource<Int, Any>
            val pages = mutableListOf<List<Any>>()
            var k: Int? = null
            // The first load is a Refresh with no key, and each later load appends at the previous
            // nextKey. Five items give pages [1,2], [3,4] and [5], and the last page's null
            // nextKey ends the loop.
            do { val g = src.load(if (k == null) Refresh(null, 2, false) else Append(k, 2, false)) as Page; pages += g.data; k = g.nextKey } while (k != null)
            assertEquals(l.chunked(2), pages)
        }
    }

    @Test fun enrollmentPageCarriesClassFilter() = runBlocking {
        val e = EnrollmentDataSourceHttp(http, tok, vh, url)
        val l = listOf("c1", "c2", "c1").mapIndexed { i, c -> Enrollment("e$i", c, "p", EnrollmentRole.STUDENT, lastModified = t) }
        e.storeList(l)
        val src = e.listAsPagingSource(DataLoadParams(), GetListParams(classUid = "c1")).create() as PagingSource<Int, Any>
        // Load size 9 is more than the two matching rows, so one page holds e0 and e2 in stored
        // order and leaves out e1, which belongs to c2.
        assertEquals(listOf(l[0], l[2]), (src.load(Refresh(null, 9, false)) as Page).data)
    }
}
