/*
 * Adds the WebClient configuration type while delegating every base setting to baseConfiguration.
 */
package ventures.dvc.karbon.provider

internal class DefaultWebClientForecastProviderConfiguration(
    baseConfiguration: ForecastProviderConfiguration
) : WebClientForecastProviderConfiguration,
    ForecastProviderConfiguration by baseConfiguration
