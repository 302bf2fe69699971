/*
 * Ktor helpers that turn HTTP calls into DataLoadState results. The request blocks add the bearer
 * token and the stored ETag as If-None-Match. getAsDataLoadState maps the status code to a state
 * and records a new validator only on 200.
 */
@file:JvmName("HttpRequestExt")

package app.ext

import app.datalayer.DataLoadState
import app.datalayer.DataReadyState
import app.datalayer.NoDataLoadedState
import app.datalayer.notFound
import app.validation.ValidationHelper
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.util.reflect.TypeInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Gives the bearer token of the signed-in account. */
fun interface TokenProvider {
    fun provideToken(): String
}

fun HttpRequestBuilder.useTokenProvider(tokenProvider: TokenProvider) {
    // The token is asked for on every request, so the provider's latest token is always the one
    // sent.
    header(HttpHeaders.Authorization, "Bearer ${tokenProvider.provideToken()}")
}

/** Sends the ETag kept for this URL, so that an unchanged answer comes back as 304. */
fun HttpRequestBuilder.useValidationHelper(validationHelper: ValidationHelper) {
    // The URL must already be set when this runs, because the lookup key is the built URL string.
    // When no ETag is stored, no header is added.
    validationHelper.eTagFor(url.buildString())?.let { header(HttpHeaders.IfNoneMatch, it) }
}

/** 200 is ready data (its ETag kept), 304 not modified, 404 not found; any other answer throws. */
suspend fun <T> HttpClient.getAsDataLoadState(
    url: String,
    typeInfo: TypeInfo,
    validationHelper: ValidationHelper,
    block: HttpRequestBuilder.() -> Unit,
): DataLoadState<T> {
    val response = get(url, block)
    return when (response.status) {
        HttpStatusCode.NotModified -> NoDataLoadedState(NoDataLoadedState.Reason.NOT_MODIFIED)
        HttpStatusCode.NotFound -> NoDataLoadedState.notFound()
        HttpStatusCode.OK -> {
            // Only a full 200 answer updates the helper; a 304 or a 404 leaves the stored
            // validator unchanged.
            validationHelper.update(response)
            DataReadyState(response.body(typeInfo))
        }
        else -> throw ResponseException(response, response.bodyAsText())
    }
}

/**
 * This is a cold flow: each collector sends its own request and gets exactly one emission.
 */
fun <T> HttpClient.getDataLoadResultAsFlow(
    url: String,
    typeInfo: TypeInfo,
    validationHelper: ValidationHelper,
    block: HttpRequestBuilder.() -> Unit,
): Flow<DataLoadState<T>> = flow { emit(getAsDataLoadState(url, typeInfo, validationHelper, block)) }

/** Posts the list as JSON; an answer other than 2xx throws. */
suspend fun HttpClient.postList(url: String, list: List<*>, typeInfo: TypeInfo, block: HttpRequestBuilder.() -> Unit) {
    val response = post(url) {
        // The caller's block runs first, so the JSON content type and the body are set after
        // anything it adds.
        block()
        contentType(ContentType.Application.Json)
        setBody(list, typeInfo)
    }
    if (!response.status.isSuccess()) throw ResponseException(response, response.bodyAsText())
}
