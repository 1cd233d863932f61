package ventures.dvc.karbon.provider

import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class ValidateKeyRequestTest : StandInTest() {

    @Test
    fun `a fetched key is valid and a key without hash is modified`(): Unit = runBlocking {
        val key = provider(ForecastRequest(DE)).getOrNull()!!.key
        assertEquals(ValidateKeyResponse.Valid(DE, key.hash), provider(ValidateKeyRequest(key)))
        assertEquals(
            ValidateKeyResponse.Modified(DE, key.hash as ForecastHash.Hash),
            provider(ValidateKeyRequest(ForecastKey(DE, ForecastHash.None)))
        )
    }

    @Test
    fun `failures answer None`(): Unit = runBlocking {
        assertEquals(
            ValidateKeyResponse.None(UNKNOWN),
            provider(ValidateKeyRequest(ForecastKey(UNKNOWN, ForecastHash.None)))
        )
        val key = ValidateKeyRequest(ForecastKey(DE, ForecastHash.None))
        // A 200 without an ETag gives no hash to report, so it too is expected to answer None.
        answering(200) { port -> assertEquals(ValidateKeyResponse.None(DE), providerAt(port)(key)) }
        assertEquals(ValidateKeyResponse.None(DE), providerAt(closedPort())(key))
    }
}
