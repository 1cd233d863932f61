package ventures.dvc.karbon.serialization

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import ventures.dvc.karbon.provider.Emission

/**
 * A forecast as the forecast server sends it.
 */
data class KarbonForecast(val emissions: List<Emission>)

/**
 * Reads a [KarbonForecast] from the JSON text that [content] gives.
 */
class KarbonForecastDeserializer {

    private val mapper = jacksonObjectMapper()

    suspend operator fun invoke(content: suspend () -> String): KarbonForecast =
        mapper.readValue(content())
}
