/*
 * Fetches a forecast for a location with a GET request and turns the HTTP outcome into an Either.
 * invoke wraps fetchForecast, which builds the URL from the configuration, asks for JSON and maps
 * the status: 200 is deserialized into a response keyed by location and ETag hash, 404 becomes
 * LocationNotFound, and any other status becomes NotAvailable carrying the status text.
 */
package ventures.dvc.karbon.provider.webclient

import arrow.core.Either
import arrow.core.left
import arrow.core.nonFatalOrThrow
import arrow.core.right
import org.springframework.http.MediaType
import org.springframework.web.reactive.function.client.ClientResponse
import org.springframework.web.reactive.function.client.WebClient
import org.springframework.web.reactive.function.client.awaitBody
import org.springframework.web.reactive.function.client.awaitExchange
import ventures.dvc.karbon.location.ForecastLocation
import ventures.dvc.karbon.provider.ForecastError
import ventures.dvc.karbon.provider.ForecastKey
import ventures.dvc.karbon.provider.ForecastProviderConfiguration
import ventures.dvc.karbon.provider.ForecastRequest
import ventures.dvc.karbon.provider.ForecastResponse
import ventures.dvc.karbon.provider.KarbonForecastProvider
import ventures.dvc.karbon.serialization.KarbonForecastDeserializer

internal class WebClientForecastOperation(
    private val configuration: ForecastProviderConfiguration,
    private val serializer: KarbonForecastDeserializer,
    private val client: WebClient
) : KarbonForecastProvider {

    override suspend operator fun invoke(
        request: ForecastRequest
    ): Either<ForecastError, ForecastResponse> =
        try {
            fetchForecast(request.location)
        } catch (t: Throwable) {
            // Fatal throwables are rethrown by nonFatalOrThrow, so only non-fatal ones reach the
            // Generic error below.
            t.nonFatalOrThrow()
            // Network failures and deserialization exceptions end up here instead of propagating
            // to the caller.
            ForecastError.Generic(t).left()
        }

    private suspend fun fetchForecast(
        location: ForecastLocation
    ): Either<ForecastError, ForecastResponse> = client
        .get()
        .uri(configuration.forecastsUrl(location))
        .accept(MediaType.APPLICATION_JSON)
        .awaitExchange { response ->
            when {
                // Deserialization happens inside the exchange block, while the response body can
                // still be read.
                response.isOk() ->
                    deserializeToForecastResponse(response, location).right()

                response.isNotFound() ->
                    ForecastError.LocationNotFound(location).left()

                else ->
                    ForecastError.NotAvailable(
                        location,
                        response.statusCode().toString()
                    ).left()
            }
        }

    /**
     * The key carries the hash from the response's ETag.
     */
    private suspend fun deserializeToForecastResponse(
        response: ClientResponse,
        location: ForecastLocation
    ): ForecastResponse =
        serializer {
            // The body is read as a single String inside the block passed to the serializer.
            response.awaitBody<String>()
        }.let { content ->
            ForecastResponse(
                ForecastKey(location, response.forecastHash()),
                content.emissions
            )
        }
}
