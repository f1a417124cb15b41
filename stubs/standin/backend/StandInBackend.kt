// Stand-in for the app's backend server (a server, not rebuilt): a small HTTP server on this machine's port 80 that the
// app reaches through the *.example hosts it names (the JVM hosts file of the tests and the start). It answers every
// request of the presenters (com.android.jcdjq.presenter) in the {code, message, data} envelope, computing each answer
// from its data file (backend.json beside it) and what it was sent, and serves the files the app downloads (template
// images, fonts, firmware and app updates). Sign-in is plain: an issued SMS code is only kept (smsCodes), never sent.
// What it issued and received (accounts, user templates, print logs) stays in its public fields for a run to read;
// `data` may be changed by a run as the server's admin would.
package standin.backend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

object StandInBackend {
    private const val API = "/app/v1.1/"
    private const val RUNNING = "standin.backend.server"

    /** The server's data, read from backend.json. */
    @JvmField
    val data: JSONObject = JSON.parseObject(String(StandInBackend::class.java.getResourceAsStream("backend.json")!!.readBytes()))

    /** The last code issued to each number, by "countryCode-phone". */
    @JvmField
    val smsCodes = ConcurrentHashMap<String, String>()

    /** Accounts by "countryCode-phone": id, phone, token, shop_token, add_time, words. */
    @JvmField
    val accounts = ConcurrentHashMap<String, JSONObject>()

    @JvmField
    val userTemplates = CopyOnWriteArrayList<JSONObject>()

    /** The print logs the app uploaded, as it sent them. */
    @JvmField
    val printLogs = CopyOnWriteArrayList<JSONObject>()

    private val uploads = ConcurrentHashMap<String, ByteArray>()
    /** The index of the once label each device was given last: each request gets the next. */
    private val labelsIssued = ConcurrentHashMap<String, Int>()
    private val ids = AtomicInteger(100)
    private var server: HttpServer? = null

    private class Failure(val code: String, message: String) : Exception(message)

    /** Starts the server once per JVM; a server another class loader of this JVM started gives way to this one. */
    @JvmStatic
    @Synchronized
    fun start() {
        if (server != null && System.getProperties()[RUNNING] === server) return
        (System.getProperties()[RUNNING] as? HttpServer)?.stop(0)
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0).apply {
            createContext("/") { exchange ->
                try {
                    handle(exchange)
                } catch (e: Exception) {
                    send(exchange, 500, e.toString().toByteArray(), "text/plain")
                } finally {
                    exchange.close()
                }
            }
            executor = Executors.newCachedThreadPool { Thread(it, "stand-in backend").apply { isDaemon = true } }
            start()
        }
        System.getProperties()[RUNNING] = server
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        System.getProperties().remove(RUNNING)
    }

    private fun handle(exchange: HttpExchange) {
        val host = exchange.requestHeaders.getFirst("Host").orEmpty().substringBefore(':').removeSuffix(".")
        val path = exchange.requestURI.path
        if (host == "api.example" && path.startsWith(API)) {
            val envelope = try {
                mapOf("code" to "200", "message" to "", "data" to (answer(path.removePrefix(API), params(exchange), exchange) ?: ""))
            } catch (e: Failure) {
                if (e.code == "401") return send(exchange, 401, ByteArray(0), "text/plain")
                mapOf("code" to e.code, "message" to e.message, "data" to "")
            }
            send(exchange, 200, JSON.toJSONString(envelope).toByteArray(), "application/json")
        } else {
            val file = download(host, path)
            if (file == null) send(exchange, 404, ByteArray(0), "text/plain") else send(exchange, 200, file, "application/octet-stream")
        }
    }

    private fun send(exchange: HttpExchange, status: Int, body: ByteArray, type: String) {
        exchange.responseHeaders["Content-Type"] = type
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }

    /** The query, a url-encoded form, or a multipart form (its files as bytes). */
    private fun params(exchange: HttpExchange): Map<String, Any> {
        val params = HashMap<String, Any>()
        fun form(text: String?) = text.orEmpty().split('&').filter { it.isNotEmpty() }.forEach {
            params[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        form(exchange.requestURI.rawQuery)
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val body = exchange.requestBody.readBytes()
        if (!type.startsWith("multipart/")) return params.also { form(String(body)) }
        for (part in String(body, Charsets.ISO_8859_1).split("--" + type.substringAfter("boundary="))) {
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            params[name] = if (head.contains("filename=")) content else String(content)
        }
        return params
    }

    private fun answer(route: String, params: Map<String, Any>, exchange: HttpExchange): Any? {
        val token = exchange.requestHeaders.getFirst("token").orEmpty()
        val lang = exchange.requestHeaders.getFirst("lang").orEmpty()
        fun param(key: String) = params[key] as? String ?: throw Failure("400100", "Missing $key")
        fun account() = accounts.values.firstOrNull { token.isNotEmpty() && it["token"] == token } ?: throw Failure("401", "")
        return when (route) {
            "symbol/lists" -> data["symbols"]
            "country/lists" -> data["countries"]
            "paper/lists" -> data["papers"]
            "shop/switch" -> data["shop_switches"]
            "language/lists" -> data.getJSONArray("languages").map { (it as JSONObject).filterKeys { key -> key != "texts" } }
            "language/pack" -> languageFor(lang)?.let { mapOf("code" to it["code"], "texts" to it["texts"]) }
                ?: throw Failure("400404", "No language pack for '$lang'")
            "user/sendCode" -> {
                val key = phoneKey(param("phone"), param("country_code"))
                smsCodes[key] = "%04d".format(Random().nextInt(10000))
                mapOf("new_account" to !accounts.containsKey(key))
            }
            "user/login" -> {
                val key = phoneKey(param("phone"), param("country_code"))
                if (smsCodes[key] == null || smsCodes[key] != param("code")) throw Failure("400002", "Wrong verification code")
                smsCodes.remove(key)
                accounts.getOrPut(key) {
                    val id = ids.incrementAndGet()
                    val words = data.getJSONArray("starter_words").map { mapOf("id" to ids.incrementAndGet(), "user_id" to id, "name" to it) }
                    JSONObject().fluentPutAll(mapOf("id" to id, "phone" to param("phone"), "add_time" to now() / 1000, "words" to words))
                }.apply {
                    this["token"] = UUID.randomUUID().toString()
                    this["shop_token"] = UUID.randomUUID().toString()
                }.filterKeys { it != "words" }
            }
            "user/cancel" -> {
                val account = account()
                accounts.values.remove(account)
                userTemplates.removeIf { it["user_id"] == account["id"] }
                null
            }
            "word/lists" -> account()["words"]
            "template/user/lists" -> account()["id"].let { id -> userTemplates.filter { it["user_id"] == id }.reversed() }
            "template/user/default" -> account()["id"].let { id -> userTemplates.lastOrNull { it["user_id"] == id } }
                ?: throw Failure("400404", "No template yet")
            "template/user/delete" -> {
                val id = account()["id"]
                if (!userTemplates.removeIf { it["user_id"] == id && it["id"].toString() == param("id") }) throw Failure("400404", "Template not found")
                null
            }
            "template/user/save", "template/user/create" -> JSON.parseObject(param("template")).apply {
                this["id"] = ids.incrementAndGet()
                this["user_id"] = account()["id"]
                this["add_time"] = now() / 1000
                this["update_time"] = now() / 1000
                this["is_old_data"] = 0
                (params["thumb"] as? ByteArray)?.let { uploads["/file/user/${this["id"]}.png"] = it; this["thumb"] = "/file/user/${this["id"]}.png" }
                userTemplates.add(this)
            }
            "template/barcode" -> template { it["one_code"] == param("one_code") } ?: throw Failure("400404", "No template for this code")
            "template/last" -> printLogs.lastOrNull { it["device_no"] == param("device_no") && it.getIntValue("template_id") > 0 }
                ?.let { log -> template { it["source_tid"] == log.getIntValue("template_id") } } ?: throw Failure("400404", "Nothing printed yet")
            "label/next" -> {
                val labels = data.getJSONArray("labels").filter { (it as JSONObject)["lang"] == (languageFor(lang)?.get("code") ?: "en") }
                if (labels.isEmpty()) throw Failure("400404", "No label")
                labels[labelsIssued.merge(param("device_no"), 0) { last, _ -> (last + 1) % labels.size }!! % labels.size]
            }
            "print/log" -> {
                JSON.parseArray(param("data")).forEach { printLogs.add(it as JSONObject) }
                null
            }
            "version/check" -> {
                val versions = data.getJSONObject("app_versions")
                val latest = versions.getJSONArray("list").map { it as JSONObject }.maxByOrNull { it.getIntValue("version") }
                latest?.let { (it.clone() as JSONObject).fluentPut("is_force_update", if (param("version").toInt() < versions.getIntValue("min_version")) 1 else 0) }
            }
            "firmware/check" -> {
                val firmware = firmwareFor(param("hard_version"))
                val newer = firmware != null && compareVersions(firmware.getString("version"), param("soft_version")) > 0
                mapOf(
                    "isUpdate" to if (newer) 1 else 0, "version" to (firmware?.getString("version") ?: param("soft_version")),
                    "url" to (firmware?.let { firmwareUrl(it) } ?: ""), "md5" to (firmware?.let { md5(firmwareBytes(it)) } ?: ""),
                    "description" to firmware?.getString("description").orEmpty(), "machine_name" to firmware?.getString("machine_name").orEmpty()
                )
            }
            "shop/firstPurchase" -> (data.getJSONObject("first_purchase_icons").clone() as JSONObject)
                .fluentPut("is_first", if (accounts.values.any { token.isNotEmpty() && it["token"] == token }) 1 else 0)
            "shop/upperShelf" -> mapOf("status" to if (param("one_code") in data.getJSONArray("on_sale")) 1 else 0, "one_code" to param("one_code"))
            "rfid/info" -> rfidInfo(param("uuid"), params["used_number"]?.toString()?.toIntOrNull() ?: 0)
            "rfid/strategy" -> rfidStrategy(param("bluetooth_number"))
            else -> throw Failure("404", "No such path: $route")
        }
    }

    private fun phoneKey(phone: String, countryCode: String): String {
        if (!phone.matches(Regex("[0-9]{5,15}"))) throw Failure("400001", "Invalid phone number")
        return "$countryCode-$phone"
    }

    private fun languageFor(lang: String) =
        data.getJSONArray("languages").map { it as JSONObject }.firstOrNull { it.getString("code").equals(lang, true) }

    private fun template(match: (JSONObject) -> Boolean) = data.getJSONArray("papers")
        .flatMap { (it as JSONObject).getJSONArray("template") }.map { it as JSONObject }.firstOrNull(match)

    /**
     * A chip the server doesn't know is illegal (id 0). A known chip's printed count is the larger of its recorded count
     * with the prints logged for it since, and what the printer says it used.
     */
    private fun rfidInfo(uuid: String, used: Int): JSONObject {
        val chip = data.getJSONArray("rfid_chips").map { it as JSONObject }.firstOrNull { it.getString("uuid").equals(uuid, true) }
            ?: return JSONObject(mapOf("id" to 0))
        val logged = chip.getIntValue("print_number") + printLogs.filter { it.getString("rfid_uid").equals(uuid, true) }.sumOf { it.getIntValue("print_num") }
        return (chip.clone() as JSONObject).fluentPut("print_number", maxOf(logged, used))
    }

    /**
     * The strategy of the first entry whose prefix starts the printer's name; the check is paused (status 1) while now
     * lies in the suspension window, which ends at its end_time.
     */
    private fun rfidStrategy(name: String): Map<String, Any?> {
        val entry = data.getJSONArray("rfid_strategies").map { it as JSONObject }.first { name.startsWith(it.getString("prefix")) }
        val window = data.getJSONObject("rfid_suspension")
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val paused = now() in format.parse(window.getString("start_time"))!!.time..format.parse(window.getString("end_time"))!!.time
        return mapOf("bluetooth_number" to name, "print_strategy" to entry["items"], "rfid_status" to (window.clone() as JSONObject).fluentPut("status", if (paused) 1 else 0))
    }

    private fun firmwareFor(hardVersion: String) =
        data.getJSONArray("firmware").map { it as JSONObject }.firstOrNull { it["hard_version"] == hardVersion }

    private fun firmwareUrl(firmware: JSONObject) = "http://download.example/firmware/${firmware["hard_version"]}-${firmware["version"]}.bin"

    /** A firmware file is made of its own name, repeated to its size. */
    private fun firmwareBytes(firmware: JSONObject): ByteArray {
        val line = "firmware ${firmware["version"]} for hardware ${firmware["hard_version"]}\n".toByteArray()
        return ByteArray(firmware.getIntValue("size")) { line[it % line.size] }
    }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        return (0 until maxOf(x.size, y.size)).map { x.getOrElse(it) { 0 }.compareTo(y.getOrElse(it) { 0 }) }.firstOrNull { it != 0 } ?: 0
    }

    fun md5(bytes: ByteArray): String = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    /** Firmware and app files, fonts (a font of this machine under each name), uploaded thumbs and the data's images. */
    private fun download(host: String, path: String): ByteArray? = when (host) {
        "download.example" -> data.getJSONArray("firmware").map { it as JSONObject }.firstOrNull { firmwareUrl(it).endsWith(path) }?.let { firmwareBytes(it) }
            ?: data.getJSONObject("app_versions").getJSONArray("list").map { it as JSONObject }
                .firstOrNull { it.getString("url").endsWith(path) }?.let { "app ${it["name"]}\n".repeat(64).toByteArray() }
        "download.fonts.example" -> data.getJSONObject("fonts").getString(path.removePrefix("/ttf/"))?.let { File(it) }?.takeIf { it.isFile }?.readBytes()
        "print.example", "images.example", "assets.example" -> uploads[path]
            ?: if (mentions(data, path) || mentions(userTemplates, path) || mentions(data, "http://$host$path")) placeholderPng(path) else null
        else -> null
    }

    private fun mentions(node: Any?, text: String): Boolean = when (node) {
        is Map<*, *> -> node.values.any { mentions(it, text) }
        is Collection<*> -> node.any { mentions(it, text) }
        else -> node == text
    }

    /** A plain image of one colour, chosen by its path. */
    private fun placeholderPng(path: String): ByteArray {
        val (width, height, rgb) = Triple(60, 40, path.hashCode() or 0x808080)
        val pixels = ByteArrayOutputStream()
        DeflaterOutputStream(pixels).use { out ->
            repeat(height) { out.write(0); repeat(width) { out.write(rgb shr 16); out.write(rgb shr 8); out.write(rgb) } }
        }
        val png = ByteArrayOutputStream().apply { write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        fun chunk(type: String, body: ByteArray) {
            val crc = CRC32().apply { update(type.toByteArray()); update(body) }
            png.write(ByteBuffer.allocate(8).putInt(body.size).put(type.toByteArray()).array())
            png.write(body)
            png.write(ByteBuffer.allocate(4).putInt(crc.value.toInt()).array())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(byteArrayOf(8, 2, 0, 0, 0)).array())
        chunk("IDAT", pixels.toByteArray())
        chunk("IEND", ByteArray(0))
        return png.toByteArray()
    }

    private fun now() = System.currentTimeMillis()
}
