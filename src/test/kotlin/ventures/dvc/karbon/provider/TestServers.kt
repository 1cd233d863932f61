package ventures.dvc.karbon.provider

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import ventures.dvc.karbon.location.ForecastLocation
import ventures.dvc.karbon.serialization.KarbonForecastDeserializer
import ventures.dvc.karbon.stubs.startForecastServer
import kotlin.test.AfterTest

internal val DE = ForecastLocation("DE")
internal val UNKNOWN = ForecastLocation("XX")

/** A provider built as a caller builds it, for the server on this machine at [port]. */
internal fun providerAt(port: Int): WebClientForecastProvider = WebClientForecastProvider(
    KarbonForecastDeserializer(),
    configuration = WebClientForecastProviderConfiguration(ForecastProviderConfiguration("http://localhost:$port"))
)

/** Starts the forecast server stand-in on a free port for each test, with a provider for it. */
abstract class StandInTest {
    protected val server = startForecastServer(0)
    protected val provider = providerAt(server.address.port)

    @AfterTest
    fun stop() = server.stop(0)
}

/** Runs [block] with the port of a server that answers every request with [status], no body and no ETag. */
internal inline fun <T> answering(status: Int, block: (Int) -> T): T {
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.createContext("/") { it.sendResponseHeaders(status, -1); it.close() }
    server.start()
    try {
        return block(server.address.port)
    } finally {
        server.stop(0)
    }
}

/** A port where nothing listens. */
internal fun closedPort(): Int = ServerSocket(0).use { it.localPort }
