package ventures.dvc.karbon.provider

/**
 * Constructs new instance of the [WebClientForecastProviderConfiguration].
 */
fun WebClientForecastProviderConfiguration(
    baseConfiguration: ForecastProviderConfiguration = ForecastProviderConfiguration()
): WebClientForecastProviderConfiguration = DefaultWebClientForecastProviderConfiguration(baseConfiguration)
