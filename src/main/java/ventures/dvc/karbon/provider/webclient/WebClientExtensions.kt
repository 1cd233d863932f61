package ventures.dvc.karbon.provider.webclient

import org.springframework.http.HttpHeaders
import org.springframework.http.HttpStatus
import org.springframework.web.reactive.function.client.ClientResponse
import ventures.dvc.karbon.provider.ForecastHash
import ventures.dvc.karbon.provider.toIfNoneMatchHeaderValue

/**
 * Sets the `If-None-Match` header using [hash]
 */
internal fun HttpHeaders.ifNoneMatch(
    hash: ForecastHash
) {
    set(
        HttpHeaders.IF_NONE_MATCH,
        hash.toIfNoneMatchHeaderValue()
    )
}

/**
 * Checks if [ClientResponse.statusCode] returns a `200`.
 */
@PublishedApi
internal fun ClientResponse.isOk(): Boolean =
    statusCode().isSameCodeAs(HttpStatus.OK)

/**
 * Checks if [ClientResponse.statusCode] returns a `304`.
 */
@PublishedApi
internal fun ClientResponse.isNotModified(): Boolean =
    statusCode().isSameCodeAs(HttpStatus.NOT_MODIFIED)

/**
 * Checks if [ClientResponse.statusCode] returns a `404`.
 */
@PublishedApi
internal fun ClientResponse.isNotFound(): Boolean =
    statusCode().isSameCodeAs(HttpStatus.NOT_FOUND)

/**
 * Returns a [ForecastHash] using value from a
 * `ETag` header of the receiver [ClientResponse].
 */
internal fun ClientResponse.forecastHash(
): ForecastHash = headers().header(
    HttpHeaders.ETAG
).firstOrNull()
    ?.takeIf(String::isNotBlank)
    ?.let { ForecastHash.Hash(it) }
    ?: ForecastHash.None
