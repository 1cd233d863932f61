// Stand-in for the forecast server, which can't be reached here: it serves the files of a folder on loopback.
package ventures.dvc.karbon.stubs

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.HexFormat

/**
 * Starts the stand-in on [port] (0 for a free one). GET and HEAD on `/forecasts/<code>` answer from
 * `<folder>/<code>.json`, with an ETag digested from its bytes and 304 when `If-None-Match` equals it.
 */
fun startForecastServer(port: Int, folder: File = File("stubs/forecasts")): HttpServer =
    HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext("/forecasts/") { exchange ->
            exchange.use {
                val file = File(folder, exchange.requestURI.path.removePrefix("/forecasts/") + ".json")
                if (!file.isFile) return@use exchange.sendResponseHeaders(404, -1)
                val body = file.readBytes()
                val etag = "\"" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(body)) + "\""
                exchange.responseHeaders.add("ETag", etag)
                exchange.responseHeaders.add("Content-Type", "application/json")
                when {
                    exchange.requestHeaders.getFirst("If-None-Match") == etag -> exchange.sendResponseHeaders(304, -1)
                    exchange.requestMethod == "HEAD" -> exchange.sendResponseHeaders(200, -1)
                    else -> {
                        exchange.sendResponseHeaders(200, body.size.toLong())
                        exchange.responseBody.write(body)
                    }
                }
            }
        }
        start()
    }

/**
 * Runs the stand-in: arguments are the port (8080) and the data folder (`stubs/forecasts`).
 */
fun main(args: Array<String>) {
    val server = startForecastServer(args.getOrNull(0)?.toInt() ?: 8080, File(args.getOrNull(1) ?: "stubs/forecasts"))
    println("Forecast server stand-in listening on http://localhost:${server.address.port}")
}
