package ventures.dvc.karbon.provider

import arrow.core.left
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class ForecastRequestTest : StandInTest() {

    @Test
    fun `a known location answers the emissions of its file with a hashed key`(): Unit = runBlocking {
        // A Left result makes !! throw, failing the test before any assertion.
        val forecast = provider(ForecastRequest(DE)).getOrNull()!!
        assertEquals(
            listOf(
                Emission("2026-12-18T00:00:00Z", 412.5),
                Emission("2026-12-18T01:00:00Z", 398.0),
                Emission("2026-12-18T02:00:00Z", 371.25)
            ),
            forecast.emissions
        )
        assertEquals(DE, forecast.key.location)
        assertIs<ForecastHash.Hash>(forecast.key.hash)
    }

    @Test
    fun `failures answer as their errors`(): Unit = runBlocking {
        assertEquals(ForecastError.LocationNotFound(UNKNOWN).left(), provider(ForecastRequest(UNKNOWN)))
        answering(503) { port ->
            assertEquals(
                ForecastError.NotAvailable(DE, "503 SERVICE_UNAVAILABLE").left(),
                providerAt(port)(ForecastRequest(DE))
            )
        }
        // closedPort releases its port at once, so connecting fails and gives Generic.
        assertIs<ForecastError.Generic>(providerAt(closedPort())(ForecastRequest(DE)).leftOrNull())
    }
}
