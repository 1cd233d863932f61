/*
 * Checks whether the hash held in a validate-key request still matches the provider's forecast for
 * its location, using a HEAD request to the forecasts URL with the hash passed through ifNoneMatch
 * on the request headers. The invoke entry point wraps validateKey so that non-fatal errors become
 * a None response. The response status picks the result: not-modified returns Valid with the same
 * hash, OK reads a new hash through toModifiedOrNone, and any other status gives None.
 */
package ventures.dvc.karbon.provider.webclient

import arrow.core.nonFatalOrThrow
import org.springframework.http.MediaType
import org.springframework.web.reactive.function.client.ClientResponse
import org.springframework.web.reactive.function.client.WebClient
import org.springframework.web.reactive.function.client.awaitExchange
import ventures.dvc.karbon.location.ForecastLocation
import ventures.dvc.karbon.provider.ForecastHash
import ventures.dvc.karbon.provider.ForecastProviderConfiguration
import ventures.dvc.karbon.provider.ValidateKeyProvider
import ventures.dvc.karbon.provider.ValidateKeyRequest
import ventures.dvc.karbon.provider.ValidateKeyResponse

class WebClientValidateKeyOperation(
  private val configuration: ForecastProviderConfiguration,
  private val client: WebClient
) : ValidateKeyProvider {
  // Any non-fatal failure is reported as no key for the location
  override suspend operator fun invoke(request: ValidateKeyRequest): ValidateKeyResponse =
    try {
      validateKey(request)
    } catch (t: Throwable) {
      // Rethrows fatal errors, so only non-fatal ones fall through to the None result.
      t.nonFatalOrThrow()
      ValidateKeyResponse.None(location = request.key.location)
    }

  private suspend fun validateKey(request: ValidateKeyRequest): ValidateKeyResponse {
    val location = request.key.location
    val hash = request.key.hash

    return client.head()
      .uri(configuration.forecastsUrl(location))
      .accept(MediaType.APPLICATION_JSON)
      .headers { headers -> headers.ifNoneMatch(hash) }
      .awaitExchange { response ->
        if (response.isOk()) {
          // An OK reply to the conditional request means the hash no longer matches, so the new
          // hash is read from the response.
          response.toModifiedOrNone(location)
        } else if (response.isNotModified()) {
          ValidateKeyResponse.Valid(location, hash)
        } else {
          // Any other status, such as 404 or 500, yields None rather than an exception.
          ValidateKeyResponse.None(location)
        }
      }
  }
}

/**
 * A response whose forecastHash gives ForecastHash.None is reported as no key, not as Modified.
 */
internal fun ClientResponse.toModifiedOrNone(location: ForecastLocation): ValidateKeyResponse =
  when (val hash = forecastHash()) {
    is ForecastHash.Hash -> ValidateKeyResponse.Modified(location, hash)
    ForecastHash.None -> ValidateKeyResponse.None(location)
  }
