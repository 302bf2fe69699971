/*
 * Talks to the school server's contacts, groups and passwords resources over HTTP. The interfaces
 * name what each remote source offers, and SchoolResource does the actual GET and POST with a
 * bearer token and JSON lists. The three HTTP classes each map their methods onto one resource.
 * Contact reads that return SyncResult turn any failure into SyncFailure, while flow reads and
 * posts let exceptions escape.
 */
package datasource

import entity.ContactEntry
import entity.GroupEntry
import entity.PasswordEntry
import io.ktor.client.HttpClient
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import model.SyncFailure
import model.SyncOptions
import model.SyncResult
import model.SyncSuccess
import requests.RequestFlow

interface ContactRemoteDataSource {
    fun observeByGuid(guid: String): Flow<ContactEntry?>
    suspend fun syncItem(options: SyncOptions, guid: String): SyncResult<ContactEntry>
    fun makeRequest(options: SyncOptions, request: ContactRequest): RequestFlow<List<ContactEntry>>
    suspend fun syncRequest(options: SyncOptions, request: ContactRequest): SyncResult<List<ContactEntry>>
    fun streamRequest(options: SyncOptions, request: ContactRequest): RequestFlow<List<ContactEntry>>
    fun observe(options: SyncOptions, request: ContactRequest): Flow<List<ContactEntry>>
    suspend fun syncContacts(contacts: List<ContactEntry>)
}

/** A contact list request; [range] picks the entries by position (all when null). */
data class ContactRequest(
    val kind: String = "",
    val query: String = "",
    val sortOrder: String = "",
    val label: String = "",
    val filter: String = "",
    val range: IntRange? = null,
    val includeHidden: Boolean = false,
    val cursor: String? = null,
) {
    /**
     * Returns the data class text of all fields, such as ContactRequest(kind=, query=, ...,
     * cursor=null).
     */
    fun status() = toString()
}

interface GroupRemoteDataSource {
    fun fetchAll(request: GroupRequest): Flow<List<GroupEntry>>
    suspend fun syncGroups(groups: List<GroupEntry>)
}

data class GroupRequest(val ignoreCache: Boolean = false)

interface PasswordRemoteDataSource {
    fun fetch(options: SyncOptions, request: PasswordRequest): Flow<List<PasswordEntry>>
    suspend fun syncPasswords(passwords: List<PasswordEntry>)
}

class PasswordRequest

/** One resource of the school server (the protocol of stubs/SchoolStubServer): GET filtered and paged, POST a list. */
class SchoolResource<T>(
    private val httpClient: HttpClient,
    private val url: String,
    private val token: String,
    private val serializer: KSerializer<T>,
) {
    suspend fun get(params: Map<String, Any?> = emptyMap(), ignoreCache: Boolean = false): SyncSuccess<List<T>> {
        // Ktor's parameter skips null values, so a map entry with a null value adds nothing to the
        // query.
        val response = httpClient.get(url) {
            bearerAuth(token)
            // no-cache asks caches on the path to revalidate instead of serving a stored copy.
            if (ignoreCache) header(HttpHeaders.CacheControl, "no-cache")
            params.forEach { (name, value) -> parameter(name, value) }
        }
        // Only exactly 200 passes. Any other status, including other 2xx codes such as 204, throws
        // IllegalStateException naming the URL and status.
        check(response.status == HttpStatusCode.OK) { "GET $url: ${response.status}" }
        // The body must be a JSON array of T; a malformed body throws from the decoder.
        val items = Json.decodeFromString(ListSerializer(serializer), response.bodyAsText())
        // The ETag becomes the result's metadata, or an empty string when the header is missing.
        return SyncSuccess(items, response.headers[HttpHeaders.ETag].orEmpty())
    }

    suspend fun post(items: List<T>) {
        val response = httpClient.post(url) {
            bearerAuth(token)
            contentType(ContentType.Application.Json)
            setBody(Json.encodeToString(ListSerializer(serializer), items))
        }
        // Unlike get, this treats any 2xx status as success.
        check(response.status.isSuccess()) { "POST $url: ${response.status}" }
    }
}

class ContactRemoteDataSourceHttp(httpClient: HttpClient, schoolUrl: String, token: String) : ContactRemoteDataSource {
    private val contacts = SchoolResource(httpClient, "$schoolUrl/contacts", token, ContactEntry.serializer())

    override fun observeByGuid(guid: String): Flow<ContactEntry?> =
        flow { emit(contacts.get(mapOf("guid" to guid)).data.firstOrNull()) }

    override suspend fun syncItem(options: SyncOptions, guid: String): SyncResult<ContactEntry> = attempt {
        // first throws on an empty list, and attempt turns that into a SyncFailure.
        contacts.get(mapOf("guid" to guid)).let { SyncSuccess(it.data.first(), it.metadata) }
    }

    override fun makeRequest(options: SyncOptions, request: ContactRequest): RequestFlow<List<ContactEntry>> =
        RequestFlow { runBlocking { syncRequest(options, request) } }

    override suspend fun syncRequest(options: SyncOptions, request: ContactRequest): SyncResult<List<ContactEntry>> =
        attempt { contacts.get(paging(request)) }

    override fun streamRequest(options: SyncOptions, request: ContactRequest): RequestFlow<List<ContactEntry>> =
        makeRequest(options, request)

    override fun observe(options: SyncOptions, request: ContactRequest): Flow<List<ContactEntry>> =
        flow { emit(contacts.get(paging(request)).data) }

    override suspend fun syncContacts(contacts: List<ContactEntry>) = this.contacts.post(contacts)

    /**
     * Only range reaches the server. 10..19 becomes offset 10 and limit 10; a null range sends no
     * paging, and an empty range such as 5..4 sends limit 0.
     */
    private fun paging(request: ContactRequest) =
        request.range?.let { mapOf("offset" to it.first, "limit" to it.count()) }.orEmpty()

    /**
     * Cancellation is rethrown so that coroutine cancellation still propagates. Any other
     * Exception becomes a SyncFailure, while Errors pass through.
     */
    private suspend fun <T> attempt(read: suspend () -> SyncSuccess<T>): SyncResult<T> =
        try {
            read()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            SyncFailure(e)
        }
}

class GroupRemoteDataSourceHttp(httpClient: HttpClient, schoolUrl: String, token: String) : GroupRemoteDataSource {
    private val groups = SchoolResource(httpClient, "$schoolUrl/groups", token, GroupEntry.serializer())

    override fun fetchAll(request: GroupRequest): Flow<List<GroupEntry>> =
        flow { emit(groups.get(ignoreCache = request.ignoreCache).data) }

    override suspend fun syncGroups(groups: List<GroupEntry>) = this.groups.post(groups)
}

class PasswordRemoteDataSourceHttp(httpClient: HttpClient, schoolUrl: String, token: String) :
    PasswordRemoteDataSource {
    private val passwords = SchoolResource(httpClient, "$schoolUrl/passwords", token, PasswordEntry.serializer())

    override fun fetch(options: SyncOptions, request: PasswordRequest): Flow<List<PasswordEntry>> =
        flow { emit(passwords.get().data) }

    override suspend fun syncPasswords(passwords: List<PasswordEntry>) = this.passwords.post(passwords)
}
