package ventures.dvc.karbon.provider

import org.springframework.web.reactive.function.client.WebClient
import ventures.dvc.karbon.serialization.KarbonForecastDeserializer

/**
 * Provider interface responsible for fetching Karbon forecast.
 */
interface WebClientForecastProvider : KarbonForecastProvider, ValidateKeyProvider

/**
 * Constructs new instance of the [WebClientForecastProvider].
 */
fun WebClientForecastProvider(
    serializer: KarbonForecastDeserializer,
    clientFactory: () -> WebClient = { WebClient.create() },
    configuration: WebClientForecastProviderConfiguration = WebClientForecastProviderConfiguration()
): WebClientForecastProvider = DefaultWebClientForecastProvider(
    serializer,
    client = clientFactory(),
    configuration = configuration
)
