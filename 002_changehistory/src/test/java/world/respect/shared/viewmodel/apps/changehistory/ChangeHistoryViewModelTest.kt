/*
 * Checks that the change history view model groups a record's entries by author with the newest
 * first, drops entries whose author is not a known person, and picks up entries added later. Each
 * test seeds persons a and b and the given entries into the signed-in account's local sources,
 * then builds a view model for record r.
 */
package world.respect.shared.viewmodel.apps.changehistory

import androidx.lifecycle.SavedStateHandle
import app.datalayer.AuthenticatedUser
import config.Config
import io.ktor.client.HttpClient
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import kotlinx.datetime.Instant
import org.jetbrains.compose.resources.*
import org.junit.Assert.*
import org.junit.Test
import org.koin.dsl.koinApplication
import world.respect.datalayer.SchoolDataSource
import world.respect.datalayer.school.model.*
import world.respect.shared.domain.account.RespectAccountManager
import world.respect.shared.util.ext.StringResourceUiText

@OptIn(InternalResourceApi::class, ExperimentalResourceApi::class)
class ChangeHistoryViewModelTest {
  // the system env needs a screen
  private val env = ResourceEnvironment::class.java.constructors[0].newInstance(LanguageQualifier(""),
    RegionQualifier(""), ThemeQualifier.LIGHT, DensityQualifier.MDPI) as ResourceEnvironment
  private val am = RespectAccountManager(koinApplication().koin, HttpClient())
    .apply { selectAccount(Config(AuthenticatedUser("u"), "t")) }
  private val ds = am.requireActiveAccountScope().get<SchoolDataSource>()
  private fun t(m: Long) = Instant.fromEpochMilliseconds(m)
  private fun p(g: String) = Person(g, g, g, t(0))
  /**
   * Builds entry g on record r by author by at time m. It holds one change per value in c, named f
   * plus that value and timed at it.
   */
  private fun e(g: String, by: String, m: Long, vararg c: Long) =
    ChangeHistoryEntry(g, "r", by, t(m), c.map { ChangeHistoryChange("f$it", null, "v", t(it)) })
  private fun w(g: String, vararg es: ChangeHistoryEntry) = ChangeHistoryEntryWithWhoDid(p(g), es.toList())
  private fun run(vararg es: ChangeHistoryEntry, check: suspend ChangeHistoryViewModel.() -> Unit) = runBlocking {
    ds.personDataSource.updateLocal(listOf(p("a"), p("b")))
    ds.changeHistoryDataSource.updateLocal(es.toList())
    withTimeout(9000) { ChangeHistoryViewModel(SavedStateHandle(mapOf("guid" to "r")), am).check() }
  }
  /**
   * Waits for a state with at least n entries across all groups. Entries that are still null count
   * as -1, so the default of 0 waits only for loading.
   */
  private suspend fun ChangeHistoryViewModel.entries(n: Int = 0) =
    uiState.first { s -> (s.entries?.sumOf { it.entries.size } ?: -1) >= n }.entries

  @Test
  fun groupsNewestFirst() = run(e("1", "a", 1000, 100, 300, 200), e("2", "b", 3000, 1),
    e("3", "a", 2000, 5)) {
    // b's entry at 3000 is the newest, so b's group comes first. In a's group, 2000 comes before
    // 1000, and the changes at 100, 300 and 200 come out as 300, 200, 100.
    assertEquals(listOf(w("b", e("2", "b", 3000, 1)), w("a", e("3", "a", 2000, 5), e("1", "a", 1000, 300, 200, 100))),
      entries())
    assertEquals("Change history", getString(env, (appUiState.value.title as StringResourceUiText).resource))
  }

  @Test
  fun dropsUnknownAuthor() = run(e("1", "a", 1000, 1), e("2", "z", 2000, 1)) {
    assertEquals(listOf(w("a", e("1", "a", 1000, 1))), entries())
  }

  @Test
  fun showsNewEntry() = run(e("1", "a", 1000, 1)) {
    entries(1)
    // This entry arrives while the view model is running, after which b at 2000 leads a at 1000.
    ds.changeHistoryDataSource.updateLocal(listOf(e("2", "b", 2000, 1)))
    assertEquals(listOf("b", "a"), entries(2)!!.map { it.person.guid })
  }
}
