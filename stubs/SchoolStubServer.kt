// Stand-in for the school server, used by tests and the example.
package stubs

import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCallPipeline
import io.ktor.server.application.call
import io.ktor.server.cio.CIO
import io.ktor.server.cio.CIOApplicationEngine
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/** Keeps the posted JSON objects of each resource in memory; every request needs a bearer token. */
class SchoolStubServer {
    private val resources = mutableMapOf<String, MutableList<JsonObject>>()
    private var server: EmbeddedServer<CIOApplicationEngine, CIOApplicationEngine.Configuration>? = null

    /** Starts on a free loopback port and returns the base URL. */
    fun start(): String {
        val started = embeddedServer(CIO, host = "127.0.0.1", port = 0) {
            intercept(ApplicationCallPipeline.Plugins) {
                val auth = call.request.headers[HttpHeaders.Authorization].orEmpty()
                if (!auth.startsWith("Bearer ") || auth.removePrefix("Bearer ").isBlank()) {
                    call.respond(HttpStatusCode.Unauthorized)
                    finish()
                }
            }
            routing {
                post("/{resource}") {
                    val posted = Json.parseToJsonElement(call.receiveText()).jsonArray.map { it.jsonObject }
                    synchronized(resources) {
                        val stored = resources.getOrPut(call.parameters["resource"]!!) { mutableListOf() }
                        posted.forEach { item ->
                            val index = stored.indexOfFirst { it["guid"] != null && it["guid"] == item["guid"] }
                            if (index >= 0) stored[index] = item else stored += item
                        }
                    }
                    call.respond(HttpStatusCode.NoContent)
                }
                get("/{resource}") {
                    val params = call.request.queryParameters
                    val filters = params.names() - setOf("offset", "limit")
                    val matching = synchronized(resources) {
                        resources[call.parameters["resource"]!!].orEmpty().filter { item ->
                            filters.all { (item[it] as? JsonPrimitive)?.content == params[it] }
                        }
                    }
                    val page = matching.drop(params["offset"]?.toInt() ?: 0)
                    val body = JsonArray(page.take(params["limit"]?.toInt() ?: page.size)).toString()
                    val etag = "\"${body.hashCode().toUInt().toString(16)}\""
                    call.response.header(HttpHeaders.ETag, etag)
                    if (call.request.headers[HttpHeaders.IfNoneMatch] == etag) {
                        call.respond(HttpStatusCode.NotModified)
                    } else {
                        call.respondText(body, ContentType.Application.Json)
                    }
                }
            }
        }.start(wait = false)
        server = started
        return "http://127.0.0.1:${runBlocking { started.engine.resolvedConnectors().first().port }}"
    }

    fun stop() {
        server?.stop(0, 0)
        server = null
    }
}
