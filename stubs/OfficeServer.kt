/*
 * Stand-in for the dental office's server at https://dental-office.example, which can't be had
 * here. It answers save_token.php and update_appointment_status.php as the app calls them, over
 * HTTPS on 127.0.0.1:443 (stubs/hosts points the name here), with the certificate that
 * android-res.sh makes and the JVM's trust store settings name. Appointments and the links
 * token → telephone are kept in memory.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONObject

class OfficeServer(appointments: List<Appointment>) : AutoCloseable {
    /** deburdv is written yyyyMMddHHmmssSSSSS, as the app reads it. */
    class Appointment(val id: String, val telephone: String, val deburdv: String, var status: String)

    val appointments: Map<String, Appointment> = appointments.associateBy { it.id }
    val telephoneOfToken = ConcurrentHashMap<String, String>()
    /** Tests may put other handlers on it. */
    val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)

    init {
        val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        val keys = KeyStore.getInstance("PKCS12")
        FileInputStream(System.getProperty("javax.net.ssl.trustStore")).use { keys.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keyManagers.init(keys, password)
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(keyManagers.keyManagers, null, null)
        server.httpsConfigurator = HttpsConfigurator(ssl)
        server.createContext("/save_token.php") { reply(it, saveToken(form(it))) }
        server.createContext("/update_appointment_status.php") { reply(it, updateStatus(form(it))) }
        server.start()
    }

    /** With a telephone, links the token to it; without, looks up the telephone the token is linked to. */
    private fun saveToken(form: Map<String, String>): JSONObject {
        val token = form["token"] ?: return answer(false, "Token manquant")
        val linked = form["telephone"]
        val telephone = linked ?: telephoneOfToken[token]
            ?: return answer(false, "Token inconnu : veuillez saisir votre numéro de téléphone")
        val appointment = appointments.values.filter { it.telephone == telephone }.maxByOrNull { it.deburdv }
            ?: return answer(false, "Numéro de téléphone introuvable")
        telephoneOfToken[token] = telephone
        return answer(true, if (linked != null) "Numéro enregistré" else "Token reconnu")
            .put("deburdv", appointment.deburdv)
    }

    private fun updateStatus(form: Map<String, String>): JSONObject {
        val appointment = appointments[form["appointment_id"]] ?: return answer(false, "Rendez-vous introuvable")
        appointment.status = form["status"] ?: return answer(false, "Statut manquant")
        return answer(true, "Statut mis à jour")
    }

    private fun answer(success: Boolean, message: String) = JSONObject().put("success", success).put("message", message)

    private fun form(exchange: HttpExchange): Map<String, String> =
        exchange.requestBody.readBytes().decodeToString().split('&').filter { '=' in it }.associate {
            val (name, value) = it.split('=', limit = 2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun reply(exchange: HttpExchange, json: JSONObject) {
        val body = json.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    override fun close() = server.stop(0)

    companion object {
        /** Reads id,telephone,deburdv,status lines; # starts a comment. */
        fun load(file: File) = OfficeServer(file.readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map {
            val (id, telephone, deburdv, status) = it.split(',').map(String::trim)
            Appointment(id, telephone, deburdv, status)
        })
    }
}
