// The caller's part in short: the stub school server, a signed-in account, its enrollments and the
// change history view model of one of them. Run by the README's example command.
package example

import androidx.lifecycle.SavedStateHandle
import app.datalayer.AuthenticatedUser
import app.datalayer.DataLoadParams
import app.datasource.GetListParams
import app.enrollment.EnrollmentRepository
import app.model.Enrollment
import app.model.EnrollmentRole
import app.params.KeyedListParams
import app.respect.di.RepositoryHolder
import app.school.EnrollmentDataSourceHttp
import app.sync.SyncSource
import app.validation.ValidationHelper
import config.Config
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Clock
import org.koin.dsl.koinApplication
import stubs.SchoolStubServer
import world.respect.datalayer.SchoolDataSource
import world.respect.datalayer.school.model.ChangeHistoryChange
import world.respect.datalayer.school.model.ChangeHistoryEntry
import world.respect.datalayer.school.model.Person
import world.respect.shared.domain.account.RespectAccountManager
import world.respect.shared.util.ext.StringResourceUiText
import world.respect.shared.viewmodel.apps.changehistory.ChangeHistoryViewModel

/**
 * Seeds a stub school server and one account's local data. It then prints the enrollments, the
 * loaded change history of enrollment-0 and the key of the screen's title resource.
 */
fun main() = runBlocking {
    val server = SchoolStubServer()
    val schoolUrl = server.start()
    val httpClient = HttpClient(CIO) { install(ContentNegotiation) { json() } }
    val config = Config(AuthenticatedUser("teacher-1"), "token-of-teacher-1")
    val accountManager = RespectAccountManager(koinApplication().koin, httpClient)
    // This must run before requireActiveAccountScope, which throws while no account is active.
    accountManager.selectAccount(config)
    // The cast holds because selectAccount declares a RepositoryHolder as the scope's
    // SchoolDataSource.
    val holder = accountManager.requireActiveAccountScope().get<SchoolDataSource>() as RepositoryHolder

    val now = Clock.System.now()
    val remote = EnrollmentDataSourceHttp(httpClient, config, ValidationHelper(), schoolUrl)
    val enrollments = listOf("teacher-1" to EnrollmentRole.TEACHER, "teacher-2" to EnrollmentRole.TEACHER)
        .mapIndexed { i, (person, role) -> Enrollment("enrollment-$i", "class-1", person, role, lastModified = now) }
    // Posts both enrollments to the stub server, which keeps them keyed by guid.
    remote.storeList(enrollments)
    val repository = holder.getGradeDao() as EnrollmentRepository
    SyncSource(remote, repository).fetch(KeyedListParams())
    println("Enrollments: ${repository.list(DataLoadParams(), GetListParams())}")

    // teacher-1 is stored as a person so the change entry's author can be found, because entries
    // whose author is unknown are left out of the history.
    holder.personDataSource.updateLocal(listOf(Person("teacher-1", "Ada", "Lovelace", now)))
    holder.changeHistoryDataSource.updateLocal(listOf(ChangeHistoryEntry("change-1", "enrollment-0", "teacher-1", now,
        listOf(ChangeHistoryChange("role", null, "TEACHER", now)))))
    // The guid entry in the SavedStateHandle picks enrollment-0 as the record whose history is
    // shown.
    val viewModel = ChangeHistoryViewModel(SavedStateHandle(mapOf("guid" to "enrollment-0")), accountManager)
    // first skips the starting state, whose entries stay null until the history has loaded.
    println("Change history: ${viewModel.uiState.first { it.entries != null }}")
    println("Title resource: ${(viewModel.appUiState.value.title as StringResourceUiText).resource.key}")
    httpClient.close()
    server.stop()
}
