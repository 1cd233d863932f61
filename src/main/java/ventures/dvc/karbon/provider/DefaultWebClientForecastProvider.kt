/*
 * Bundles a forecast fetch and a key validation behind one object, building both operations from
 * the same configuration and WebClient and forwarding each invoke overload to its operation.
 */
package ventures.dvc.karbon.provider

import arrow.core.Either
import org.springframework.web.reactive.function.client.WebClient
import ventures.dvc.karbon.provider.webclient.WebClientForecastOperation
import ventures.dvc.karbon.provider.webclient.WebClientValidateKeyOperation
import ventures.dvc.karbon.serialization.KarbonForecastDeserializer

/**
 * Default implementation of [KarbonForecastProvider].
 */
internal class DefaultWebClientForecastProvider(
    serializer: KarbonForecastDeserializer,
    client: WebClient,
    configuration: WebClientForecastProviderConfiguration
) : WebClientForecastProvider,
    ValidateKeyProvider {

    /**
     * Only the forecast operation receives the deserializer; key validation runs without one.
     */
    private val forecastOperation = WebClientForecastOperation(
        configuration,
        serializer,
        client
    )

    private val validateKeyOperation = WebClientValidateKeyOperation(
        configuration,
        client
    )

    override suspend operator fun invoke(
        request: ForecastRequest
    ): Either<ForecastError, ForecastResponse> =
        forecastOperation(request)

    /**
     * This overload is chosen by request type and, unlike the forecast call, returns its response
     * without an Either wrapper.
     */
    override suspend operator fun invoke(
        request: ValidateKeyRequest
    ): ValidateKeyResponse =
        validateKeyOperation(request)
}
