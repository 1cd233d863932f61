package ventures.dvc.karbon.provider

import ventures.dvc.karbon.location.ForecastLocation

/**
 * Tells the providers where the forecast server serves each location's forecast.
 */
interface ForecastProviderConfiguration {
    fun forecastsUrl(location: ForecastLocation): String
}

/**
 * Web client specific configuration. It adds nothing to [ForecastProviderConfiguration] yet.
 */
interface WebClientForecastProviderConfiguration : ForecastProviderConfiguration

/**
 * Constructs new instance of the [ForecastProviderConfiguration] for the server at [baseUrl].
 */
fun ForecastProviderConfiguration(
    baseUrl: String = "http://localhost:8080"
): ForecastProviderConfiguration = DefaultForecastProviderConfiguration(baseUrl)

internal class DefaultForecastProviderConfiguration(
    private val baseUrl: String
) : ForecastProviderConfiguration {

    override fun forecastsUrl(location: ForecastLocation): String =
        "$baseUrl/forecasts/${location.code}"
}
