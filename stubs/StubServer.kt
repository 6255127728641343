// Stand-in for lite_app's outside servers, which can't be had here: the config servers that answer the
// encrypted domain list and the game domains. It serves on 127.0.0.1 at a free port.
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class StubServer : AutoCloseable {
    companion object {
        /** The key that the config servers encrypt with, GameManager's. */
        const val KEY = "0123456789abcdef0123456789abcdef"
    }

    private val routes = ConcurrentHashMap<String, String>()

    /** Each request as "METHOD path body". */
    val requests = CopyOnWriteArrayList<String>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests += "${exchange.requestMethod} $path ${exchange.requestBody.readBytes().decodeToString()}"
            val body = routes[path]?.toByteArray()
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        start()
    }

    val base = "http://127.0.0.1:${server.address.port}"

    /** Answers [body] at [path]; returns its URL. */
    fun serve(path: String, body: String): String {
        routes[path] = body
        return base + path
    }

    /** A config URL: [domains] comma-joined, AES/ECB/PKCS5Padding-encrypted with [key], in Base64. */
    fun config(path: String, domains: List<String>, key: String = KEY): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        return serve(path, Base64.getEncoder().encodeToString(cipher.doFinal(domains.joinToString(",").toByteArray())))
    }

    /**
     * A game domain at [path]: its root answers "OK" when [good], else other text; its channel info
     * names a web domain that it serves too.
     */
    fun domain(path: String, good: Boolean): String {
        serve("$path/web", "game")
        serve("$path/conf/channel/info", """{"data":{"webDomain":"$base$path/web"}}""")
        serve("$path/", if (good) "OK" else "blocked")
        return base + path
    }

    override fun close() = server.stop(0)
}
