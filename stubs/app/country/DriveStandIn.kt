// Stand-in for Google Drive, a server that can't be had here: a loopback HTTP server on 127.0.0.1
// that keeps files in memory and answers the Drive v3 calls the app makes (files list with name,
// parent, mimeType and trashed filters; create and update with metadata or a multipart upload;
// get, get with alt=media and Range; delete; permissions list). start() points the app's Drive
// client at it through DriveImageHelper.ROOT_URL_PROPERTY.
package app.country

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.GZIPInputStream

/**
 * Answers the app's Drive calls from the in-memory files map: start() binds the server and sets
 * the property the client reads, each request goes through handle(), and stop() clears that
 * property.
 */
class DriveStandIn private constructor(private val server: HttpServer) {

    class StoredFile(val id: String, var name: String?, var mimeType: String?, var parents: List<String>, var content: ByteArray = ByteArray(0))

    /** Files by id. */
    val files = ConcurrentHashMap<String, StoredFile>()
    private val nextId = AtomicLong(1)
    private val gson = Gson()

    val rootUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun stop() {
        server.stop(0)
        System.clearProperty(DriveImageHelper.ROOT_URL_PROPERTY)
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val auth = exchange.requestHeaders.getFirst("Authorization")
            // Any Bearer value passes, unlike Drive, which answers an unknown token with 401.
            if (auth == null || !auth.startsWith("Bearer ")) return reply(exchange, 401, error(401, "Login required"))
            val method = exchange.requestHeaders.getFirst("X-HTTP-Method-Override") ?: exchange.requestMethod
            val path = exchange.requestURI.path
            val query = parseQuery(exchange.requestURI.rawQuery)
            val upload = path.startsWith("/upload/drive/v3/files")
            val rest = path.removePrefix(if (upload) "/upload/drive/v3/files" else "/drive/v3/files").trim('/')
            if (!upload && !path.startsWith("/drive/v3/files")) return reply(exchange, 404, error(404, "Not found"))
            val body = (if (exchange.requestHeaders.getFirst("Content-Encoding") == "gzip") GZIPInputStream(exchange.requestBody) else exchange.requestBody).readBytes()
            when {
                rest.isEmpty() && method == "GET" -> reply(exchange, 200, JsonObject().apply {
                    // All matches come in one reply with no nextPageToken, unlike Drive, which
                    // pages list results.
                    add("files", gson.toJsonTree(files.values.filter { matches(it, query["q"]) }.map(::metadata)))
                })
                rest.isEmpty() && method == "POST" -> {
                    val (meta, content) = readBody(exchange, body, upload)
                    val file = StoredFile("f" + nextId.getAndIncrement(), meta.str("name"), meta.str("mimeType"),
                        meta.getAsJsonArray("parents")?.map { it.asString } ?: listOf("root"), content ?: ByteArray(0))
                    files[file.id] = file
                    reply(exchange, 200, metadata(file))
                }
                // The list is always empty, unlike Drive, where it holds at least the owner's
                // permission.
                rest.endsWith("/permissions") && method == "GET" ->
                    if (files.containsKey(rest.substringBefore('/'))) reply(exchange, 200, JsonObject().apply { add("permissions", gson.toJsonTree(emptyList<Any>())) })
                    else reply(exchange, 404, error(404, "File not found"))
                else -> {
                    val file = files[rest] ?: return reply(exchange, 404, error(404, "File not found: $rest"))
                    when (method) {
                        "GET" -> if (query["alt"] == "media") media(exchange, file) else reply(exchange, 200, metadata(file))
                        "PATCH" -> {
                            val (meta, content) = readBody(exchange, body, upload)
                            // Only name and content change; addParents, removeParents and mimeType
                            // are ignored, unlike Drive.
                            meta.str("name")?.let { file.name = it }
                            if (content != null) file.content = content
                            reply(exchange, 200, metadata(file))
                        }
                        "DELETE" -> {
                            files.remove(file.id)
                            exchange.sendResponseHeaders(204, -1)
                        }
                        else -> reply(exchange, 405, error(405, "Method not allowed"))
                    }
                }
            }
        } catch (e: Exception) {
            // An unsupported query clause ends here as 500, where Drive answers a bad q with 400.
            reply(exchange, 500, error(500, e.toString()))
        } finally {
            exchange.close()
        }
    }

    /** The bytes, or the part that a "bytes=a-b" Range asks for. */
    private fun media(exchange: HttpExchange, file: StoredFile) {
        val range = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")
        exchange.responseHeaders.add("Content-Type", file.mimeType ?: "application/octet-stream")
        if (range == null || file.content.isEmpty()) {
            exchange.sendResponseHeaders(200, if (file.content.isEmpty()) -1 else file.content.size.toLong())
            exchange.responseBody.write(file.content)
            return
        }
        val start = range.substringBefore('-').toInt()
        val end = minOf(range.substringAfter('-').toIntOrNull() ?: Int.MAX_VALUE, file.content.size - 1)
        // A start past the end gives an empty 206, unlike Drive, which answers such a Range with
        // 416.
        val part = if (start <= end) file.content.copyOfRange(start, end + 1) else ByteArray(0)
        exchange.responseHeaders.add("Content-Range", "bytes $start-$end/${file.content.size}")
        exchange.sendResponseHeaders(206, if (part.isEmpty()) -1 else part.size.toLong())
        exchange.responseBody.write(part)
    }

    /** Metadata and content of a create or update: JSON, a multipart/related upload, or plain media. */
    private fun readBody(exchange: HttpExchange, body: ByteArray, upload: Boolean): Pair<JsonObject, ByteArray?> {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        if (!upload) return (if (body.isEmpty()) JsonObject() else gson.fromJson(String(body), JsonObject::class.java)) to null
        // A media-only upload leaves mimeType null, where Drive takes it from the Content-Type
        // header.
        if (!type.startsWith("multipart/related")) return JsonObject() to body
        val boundary = ("--" + type.substringAfter("boundary=").trim('"')).toByteArray()
        val parts = mutableListOf<ByteArray>()
        var at = indexOf(body, boundary, 0)
        while (at >= 0) {
            val next = indexOf(body, boundary, at + boundary.size)
            if (next < 0) break
            val part = body.copyOfRange(at + boundary.size, next)
            val headerEnd = indexOf(part, "\r\n\r\n".toByteArray(), 0)
            parts += part.copyOfRange(headerEnd + 4, part.size - 2)
            at = next
        }
        return gson.fromJson(String(parts[0]), JsonObject::class.java) to parts.getOrNull(1)
    }

    /** Clauses joined by "and": name = '…', mimeType = '…', '…' in parents, trashed = false. */
    private fun matches(file: StoredFile, q: String?): Boolean =
        q.isNullOrBlank() || q.split(" and ").all { clause ->
            val value = Regex("'((?:[^'\\\\]|\\\\.)*)'").find(clause)?.groupValues?.get(1)?.replace("\\'", "'")
            when {
                clause.trim().startsWith("name") -> file.name == value
                clause.trim().startsWith("mimeType") -> file.mimeType == value
                clause.contains(" in parents") -> value in file.parents
                clause.trim().startsWith("trashed") -> clause.trim().endsWith("false")
                else -> throw IllegalArgumentException("Unsupported query: $clause")
            }
        }

    private fun metadata(file: StoredFile) = JsonObject().apply {
        addProperty("kind", "drive#file")
        addProperty("id", file.id)
        addProperty("name", file.name)
        addProperty("mimeType", file.mimeType)
        addProperty("trashed", false)
        add("parents", gson.toJsonTree(file.parents))
    }

    private fun error(code: Int, message: String) = JsonObject().apply {
        add("error", JsonObject().apply { addProperty("code", code); addProperty("message", message) })
    }

    private fun reply(exchange: HttpExchange, code: Int, json: JsonObject) {
        val bytes = gson.toJson(json).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    private fun indexOf(data: ByteArray, target: ByteArray, from: Int): Int {
        for (i in from..data.size - target.size) {
            if ((target.indices).all { data[i + it] == target[it] }) return i
        }
        return -1
    }

    companion object {
        /** Starts a server on a free port of 127.0.0.1 and points the app's Drive client at it. */
        fun start(): DriveStandIn {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val standIn = DriveStandIn(server)
            server.createContext("/") { standIn.handle(it) }
            server.start()
            System.setProperty(DriveImageHelper.ROOT_URL_PROPERTY, standIn.rootUrl)
            return standIn
        }
    }
}
