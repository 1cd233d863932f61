// Example: fetches each location's forecast, then checks the key that came back with it.
// Arguments: the forecast server's base URL, then one or more location codes.
package ventures.dvc.karbon.example

import kotlinx.coroutines.runBlocking
import ventures.dvc.karbon.location.ForecastLocation
import ventures.dvc.karbon.provider.ForecastProviderConfiguration
import ventures.dvc.karbon.provider.ForecastRequest
import ventures.dvc.karbon.provider.ValidateKeyRequest
import ventures.dvc.karbon.provider.WebClientForecastProvider
import ventures.dvc.karbon.provider.WebClientForecastProviderConfiguration
import ventures.dvc.karbon.serialization.KarbonForecastDeserializer

fun main(args: Array<String>): Unit = runBlocking {
    val provider = WebClientForecastProvider(
        KarbonForecastDeserializer(),
        configuration = WebClientForecastProviderConfiguration(ForecastProviderConfiguration(args[0]))
    )
    for (code in args.drop(1)) {
        val forecast = provider(ForecastRequest(ForecastLocation(code)))
        println(forecast)
        forecast.onRight { println(provider(ValidateKeyRequest(it.key))) }
    }
}
