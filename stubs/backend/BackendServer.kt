// Part of the stand-in for the app's REST server (tests and local runs only).
// HTTP plumbing: binds 127.0.0.1, checks bearer tokens, routes /api/v1/ calls, serves uploads.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.format.DateTimeParseException

/** Thrown by handlers; sent as HTTP [code] with body {"message": ...}. */
class ApiError(val code: Int, message: String) : RuntimeException(message)

/** One incoming request as seen by a route handler. */
class Call(
    val exchange: HttpExchange,
    private val pathParams: Map<String, String>,
    val query: Map<String, String>,
    val body: ByteArray,
    val username: String
) {
    fun pathInt(name: String): Int = pathParams[name]?.toIntOrNull() ?: throw ApiError(404, "Not found")

    private fun q(name: String) = query[name]?.takeIf { it.isNotBlank() }
    fun queryString(name: String): String? = q(name)
    fun queryInt(name: String): Int? = q(name)?.let { it.toIntOrNull() ?: throw ApiError(400, "Invalid $name: $it") }
    fun queryLong(name: String): Long? = q(name)?.let { it.toLongOrNull() ?: throw ApiError(400, "Invalid $name: $it") }
    fun queryDate(name: String): LocalDate? = q(name)?.let {
        try { LocalDate.parse(it) } catch (e: DateTimeParseException) { throw ApiError(400, "Invalid $name (expected yyyy-MM-dd): $it") }
    }

    fun <T> json(type: Class<T>): T = try {
        gson.fromJson(String(body, Charsets.UTF_8), type)
    } catch (e: JsonSyntaxException) {
        throw ApiError(400, "Malformed JSON body")
    } ?: throw ApiError(400, "Request body is required")
}

class Route(val method: String, val pattern: String, val handler: (Call) -> Any?) {
    private val parts = pattern.split("/")

    fun match(method: String, path: String): Map<String, String>? {
        if (method != this.method) return null
        val segs = path.split("/")
        if (segs.size != parts.size) return null
        val params = HashMap<String, String>()
        for ((p, s) in parts.zip(segs)) {
            if (p.startsWith("{")) params[p.trim('{', '}')] = s else if (p != s) return null
        }
        return params
    }
}

val gson: Gson = GsonBuilder().serializeNulls().create()

class BackendServer(seedFile: File? = null) {
    val state: State = State.load(seedFile ?: findSeed())
    private val routes: List<Route> = apiRoutes(state) + loansRoutes(state) + enrollmentRoutes(state) + expensesRoutes(state) + directoryRoutes(state) + reportsRoutes(state) + collectRoutes(state) + recoveryRoutes(state) + eodRoutes(state) + fundsRoutes(state) + reports2Routes(state) + reports3Routes(state)
    private var server: HttpServer? = null

    /** Starts on 127.0.0.1:[port] (0 = any free port) and returns the bound port. */
    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        s.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        s.start()
        server = s
        return s.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            when {
                ex.requestMethod == "GET" && path.startsWith("/uploads/") -> serveFile(ex, path)
                path.startsWith("/api/v1/") -> {
                    val result = synchronized(state) { dispatch(ex, path.removePrefix("/api/v1/").trimEnd('/')) }
                    send(ex, 200, gson.toJson(result))
                }
                else -> throw ApiError(404, "Not found: $path")
            }
        } catch (e: ApiError) {
            send(ex, e.code, gson.toJson(mapOf("message" to e.message)))
        } catch (e: Exception) {
            send(ex, 500, gson.toJson(mapOf("message" to "Server error: $e")))
        }
    }

    private fun dispatch(ex: HttpExchange, path: String): Any? {
        val body = ex.requestBody.readBytes()
        val query = parseQuery(ex.requestURI.rawQuery)
        if (ex.requestMethod == "POST" && path == "auth/login") return login(body)
        val header = ex.requestHeaders.getFirst("Authorization") ?: throw ApiError(401, "Missing bearer token")
        val username = state.tokens[header.removePrefix("Bearer ").trim()]
        if (!header.startsWith("Bearer ") || username == null) throw ApiError(401, "Invalid or expired token")
        for (r in routes) {
            val params = r.match(ex.requestMethod, path) ?: continue
            return r.handler(Call(ex, params, query, body, username))
        }
        throw ApiError(404, "No endpoint ${ex.requestMethod} /api/v1/$path")
    }

    private class LoginRequest(val username: String? = null, val password: String? = null)

    private fun login(body: ByteArray): Any {
        val req = try { gson.fromJson(String(body, Charsets.UTF_8), LoginRequest::class.java) } catch (e: JsonSyntaxException) { null }
        val user = state.user(req?.username)
        if (user == null || user.password != req?.password) throw ApiError(401, "Invalid username or password")
        if (user.status != null && user.status != "ACTIVE") throw ApiError(401, "Account is not active")
        val token = java.util.UUID.randomUUID().toString()
        state.tokens[token] = user.username
        return mapOf(
            "token" to token, "role" to user.role, "username" to user.username, "branchId" to user.branchId,
            "staffName" to state.staff.find { it.userId == user.id }?.name
        )
    }

    private fun serveFile(ex: HttpExchange, path: String) {
        val f = synchronized(state) { state.files[path] } ?: throw ApiError(404, "File not found: $path")
        ex.responseHeaders.set("Content-Type", f.contentType)
        ex.sendResponseHeaders(200, f.bytes.size.toLong())
        ex.responseBody.write(f.bytes)
    }

    private fun send(ex: HttpExchange, code: Int, json: String) {
        val bytes = json.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw?.split("&")?.filter { it.isNotEmpty() }?.associate {
            val k = it.substringBefore("=")
            val v = it.substringAfter("=", "")
            URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
        } ?: emptyMap()

    private companion object {
        fun findSeed(): File =
            listOf("stubs/backend/seed.json", "../stubs/backend/seed.json").map(::File).firstOrNull { it.isFile }
                ?: throw IllegalStateException("seed.json not found (tried stubs/backend/ and ../stubs/backend/)")
    }
}

/** Runs the stand-in on args[0] (default 8080) until killed. */
fun main(args: Array<String>) {
    val server = BackendServer()
    val port = server.start(args.getOrNull(0)?.toInt() ?: 8080)
    println("Stand-in backend listening on http://127.0.0.1:$port/api/v1/")
    Thread.currentThread().join()
}
