package com.jalbevia.dentalintelligenciapilote

import android.app.Notification
import android.app.NotificationManager
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.OfficeServer
import stubs.Phone
import stubs.PlayServices

/**
 * The app's start, run by `mvn -q -B test -Dtest=StartApp` (README): the office's server stand-in with
 * stubs/appointments.csv, a push token on the device, a tap on the app's icon, then what the user
 * asks for with -D options, printing the screen after each step.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private fun option(name: String) = System.getProperty(name)?.takeIf { it.isNotEmpty() }

    /** Each answer of the server ends in a toast or a dialog. */
    private fun answers() = shadowOf(Phone.app).shownToasts.size + ShadowDialog.getShownDialogs().size

    /** Runs [action], waits for as many [answers] to show, and prints the screen. */
    private fun step(name: String, answers: Int, action: () -> Unit) {
        val before = answers()
        action()
        Phone.waitFor { answers() >= before + answers }
        println("\n== $name")
        Phone.top?.takeIf { !it.isFinishing }?.let { Phone.screen(it).forEach { line -> println("   $line") } }
        Phone.newToasts().forEach { println("   toast : $it") }
        shadowOf(Phone.app).nextStartedActivity?.let { println("   ouvre ${it.action} ${it.data}") }
    }

    @Test
    fun start() {
        val server = if (option("office") == "down") null else OfficeServer.load(File("stubs/appointments.csv"))
        try {
            scenario(server)
        } finally {
            server?.close()
        }
    }

    private fun scenario(server: OfficeServer?) {
        val token = System.getProperty("token") ?: PlayServices.newToken()
        if (token.isNotEmpty()) PlayServices.giveToken(Phone.app, token)
        println("Jeton de l'appareil : ${token.ifEmpty { "aucun" }}")
        val refused = option("permission") == "refuser"
        // The token lookup ends in one toast, a refused permission in another.
        val launchAnswers = if (refused) 2 else 1
        step("Lancement", launchAnswers) { Phone.launch(grant = !refused) }
        val channels = Phone.app.getSystemService(NotificationManager::class.java).notificationChannels
        println("   canaux de notification : ${channels.joinToString { it.id }}")
        option("phone")?.let { phone ->
            val field = Phone.top!!.findViewById<EditText>(R.id.phoneEditText)
            if (!field.isShown) return@let println("\n(le champ du numéro n'est pas affiché)")
            field.setText(phone)
            step("Saisie de « $phone », puis Envoyer", 1) { Phone.top!!.findViewById<Button>(R.id.sendButton).performClick() }
            val dialog = Phone.dialog as? AlertDialog
            option("answer")?.takeIf { dialog != null }?.let { answer ->
                val button = if (answer == "Oui") AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE
                step("Réponse $answer", answers = 0) { dialog!!.getButton(button).performClick() }
            }
        }
        if (option("relaunch") != null) {
            Phone.close()
            step("L'app est fermée puis rouverte", launchAnswers) { Phone.launch(grant = !refused) }
        }
        if (option("closed") != null) Phone.close()
        option("push")?.let { id ->
            val data = mapOf("appointment_id" to id, "title" to "Rappel de rendez-vous",
                "body" to "Confirmez-vous votre rendez-vous ?")
            step("Message push pour le rendez-vous $id", answers = 0) { PlayServices.deliver(Phone.app, data) }
            Phone.notifications.forEach { posted ->
                val notification = posted.notification
                println("   notification ${posted.id} sur ${notification.channelId} : " +
                    "${notification.extras.getString(Notification.EXTRA_TITLE)} — " +
                    "${notification.extras.getString(Notification.EXTRA_TEXT)} " +
                    notification.actions.orEmpty().joinToString(" ") { "[${it.title}]" })
            }
            val posted = Phone.notifications.firstOrNull()
            option("tap")?.takeIf { posted != null }?.let { tap ->
                val action = tap.takeIf { it != "notification" }
                val appointment = server?.appointments?.get(id)
                val status = appointment?.status
                // A tap on the notification with the app closed launches it, which ends in its lookup's toast too.
                val answers = if (action == null && Phone.top == null) 2 else 0
                step("Touché : $tap", answers) { Phone.tap(posted!!, action) }
                if (action != null && appointment != null) Phone.waitFor { appointment.status != status }
                println("   notifications restantes : ${Phone.notifications.size}")
                println("   statut du rendez-vous $id au serveur : ${appointment?.status}")
            }
        }
    }
}
