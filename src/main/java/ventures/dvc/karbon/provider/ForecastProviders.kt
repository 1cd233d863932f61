package ventures.dvc.karbon.provider

import arrow.core.Either
import ventures.dvc.karbon.location.ForecastLocation

/**
 * Fetches the forecast of a location.
 */
interface KarbonForecastProvider {
    suspend operator fun invoke(request: ForecastRequest): Either<ForecastError, ForecastResponse>
}

/**
 * Checks whether a [ForecastKey] is still current.
 */
interface ValidateKeyProvider {
    suspend operator fun invoke(request: ValidateKeyRequest): ValidateKeyResponse
}

/**
 * Asks for the forecast of [location].
 */
data class ForecastRequest(val location: ForecastLocation)

/**
 * A forecast of [location]: its [key] and its [emissions].
 */
data class ForecastResponse(val key: ForecastKey, val emissions: List<Emission>)

/**
 * The carbon intensity [value] in gCO2/kWh forecast at [time], an ISO-8601 text.
 */
data class Emission(val time: String, val value: Double)

/**
 * Names one version of a location's forecast by its [hash].
 */
data class ForecastKey(val location: ForecastLocation, val hash: ForecastHash)

/**
 * Asks whether [key] is still the current forecast of its location.
 */
data class ValidateKeyRequest(val key: ForecastKey)

/**
 * Why a forecast could not be fetched.
 */
sealed interface ForecastError {
    data class Generic(val throwable: Throwable) : ForecastError
    data class LocationNotFound(val location: ForecastLocation) : ForecastError
    data class NotAvailable(val location: ForecastLocation, val status: String) : ForecastError
}

/**
 * The version of a forecast: the ETag the server sent, or [None] when it sent none.
 */
sealed interface ForecastHash {
    data class Hash(val value: String) : ForecastHash
    data object None : ForecastHash
}

/**
 * The `If-None-Match` value of a hash. [ForecastHash.None] gives the empty value, which matches no ETag.
 */
internal fun ForecastHash.toIfNoneMatchHeaderValue(): String =
    when (this) {
        is ForecastHash.Hash -> value
        ForecastHash.None -> ""
    }

/**
 * Whether a key is still current: [Valid], [Modified] with the new hash, or [None] when no key can be had.
 */
sealed interface ValidateKeyResponse {
    data class Valid(val location: ForecastLocation, val hash: ForecastHash) : ValidateKeyResponse
    data class Modified(val location: ForecastLocation, val hash: ForecastHash.Hash) : ValidateKeyResponse
    data class None(val location: ForecastLocation) : ValidateKeyResponse
}
