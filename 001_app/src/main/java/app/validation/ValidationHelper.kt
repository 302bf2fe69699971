/*
 * Records the ETag of each response under its request URL, for lookup by that URL.
 */
package app.validation

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.request
import io.ktor.http.HttpHeaders
import java.util.concurrent.ConcurrentHashMap

/** Keeps the ETag of each URL's last answer. */
class ValidationHelper {
    private val eTags = ConcurrentHashMap<String, String>()

    fun eTagFor(url: String): String? = eTags[url]

    fun update(response: HttpResponse) {
        // A response without an ETag leaves the earlier tag in place.
        response.headers[HttpHeaders.ETag]?.let { eTags[response.request.url.toString()] = it }
    }
}
