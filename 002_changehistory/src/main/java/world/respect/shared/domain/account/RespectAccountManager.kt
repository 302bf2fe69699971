/*
 * Selecting an account gets or creates the Koin scope named by the user's guid, gives it a
 * SchoolDataSource on first use and makes it the active scope. requireActiveAccountScope throws
 * until selectAccount has run at least once.
 */
package world.respect.shared.domain.account

import androidx.room.Room
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import app.respect.di.RepositoryHolder
import config.Config
import datasource.ApiClient
import dispatch.Dispatcher
import io.ktor.client.HttpClient
import org.koin.core.Koin
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import parser.Parser
import world.respect.datalayer.SchoolDataSource
import world.respect.datalayer.db.RespectSchoolDatabase_Impl

/**
 * Keeps the signed-in account. Each account has a Koin scope in which SchoolDataSource is the
 * account's RepositoryHolder over its own database.
 */
class RespectAccountManager(private val koin: Koin, private val httpClient: HttpClient) {
    private var activeAccountScope: Scope? = null

    /** Makes the account of config the active one. */
    fun selectAccount(config: Config) {
        val scope = koin.getOrCreateScope(config.authenticatedUser.guid, named("account"))
        // Because of this check, selecting the same account again reuses its existing holder and
        // database instead of declaring a second one.
        if (scope.getOrNull<SchoolDataSource>() == null) {
            // The database lives in memory, so its data lasts only as long as the process.
            val database = Room.inMemoryDatabaseBuilder { RespectSchoolDatabase_Impl() }
                .setDriver(BundledSQLiteDriver()).build()
            scope.declare<SchoolDataSource>(RepositoryHolder(database, Dispatcher(), ApiClient(httpClient), Parser(), config))
        }
        activeAccountScope = scope
    }

    fun requireActiveAccountScope(): Scope = activeAccountScope ?: throw IllegalStateException("No account is signed in")
}
