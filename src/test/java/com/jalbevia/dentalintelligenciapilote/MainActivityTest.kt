/*
 * Drives MainActivity through Phone against the office server built in AppTest. Each test starts
 * with launch(), which waits for the lookup's toast. It then reads the appointment text, the phone
 * field and the toasts. Lookup outcomes are arranged before launch, either by seeding
 * office.telephoneOfToken with TOKEN or by swapping the /save_token.php handler. Later steps poll
 * with Phone.waitFor, because server replies arrive while the main thread is idled.
 */
package com.jalbevia.dentalintelligenciapilote

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jalbevia.dentalintelligenciapilote.databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.Phone

class MainActivityTest : AppTest() {
    private fun MainActivity.appointment() = findViewById<TextView>(R.id.appointmentTextView).text.toString()

    /**
     * Asserts that the field and the Send button are shown together, so every caller also checks
     * that they never differ.
     */
    private fun MainActivity.asksForPhone(): Boolean {
        val field = findViewById<View>(R.id.phoneEditText).isShown
        assertEquals(field, findViewById<View>(R.id.sendButton).isShown)
        return field
    }

    private fun MainActivity.send(phone: String) {
        findViewById<EditText>(R.id.phoneEditText).setText(phone)
        findViewById<View>(R.id.sendButton).performClick()
    }

    @Test
    fun launchWithoutTokenShowsTheMainScreen() {
        // With no token on the device, launch waits for the token error toast.
        val activity = launch(token = null)
        assertEquals("Erreur : impossible de récupérer le token", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.asksForPhone())
        assertNotNull(Phone.app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel("appointment_notifications"))
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)
        assertTrue(fragment is FirstFragment && fragment.requireView().isShown)
    }

    @Test
    fun bindingBindsActivityMainAndNamesTheFirstMissingView() {
        val activity = launch(token = null)
        // The first child of android.R.id.content is the root of the activity's own layout.
        val binding = ActivityMainBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        assertSame(activity.findViewById(R.id.phoneEditText), binding.phoneEditText)
        assertSame(activity.findViewById(R.id.toolbar), binding.toolbar)
        // A bare FrameLayout lacks every required view. The message names appBarLayout2, the first
        // one bind looks for, with its package-qualified id.
        val error = assertThrows(NullPointerException::class.java) { ActivityMainBinding.bind(FrameLayout(activity)) }
        assertEquals("Missing required view with ID: ${activity.packageName}:id/appBarLayout2", error.message)
    }

    @Test
    fun linkedTokenShowsItsAppointment() {
        // Linking TOKEN beforehand makes the server answer with the latest deburdv of that
        // telephone. The test expects it formatted under the "Votre RDV" label.
        office.telephoneOfToken[TOKEN] = "0612345678"
        val activity = launch()
        assertEquals("Votre RDV: 15/01/2027 à 14h30", activity.appointment())
        assertFalse(activity.asksForPhone())
    }

    @Test
    fun deburdvOutOfPatternIsShownAsItCame() {
        // This appointment's deburdv does not follow the yyyyMMddHHmmssSSSSS pattern, so the app
        // shows it unchanged.
        office.telephoneOfToken[TOKEN] = "0698765432"
        assertEquals("Votre RDV: demain matin", launch().appointment())
    }

    @Test
    fun unknownTokenAsksForThePhone() {
        val activity = launch()
        assertEquals("Token inconnu : veuillez saisir votre numéro de téléphone", ShadowToast.getTextOfLatestToast())
        assertEquals("Dernier RDV: N/A", activity.appointment())
        assertTrue(activity.asksForPhone())
    }

    @Test
    fun lookupFailuresShowTheirToastAndAskForThePhone() {
        office.server.removeContext("/save_token.php")
        // A response length of -1 sends the 500 status with no body.
        office.server.createContext("/save_token.php") { it.sendResponseHeaders(500, -1); it.close() }
        assertTrue(launch().asksForPhone())
        assertEquals("Erreur du serveur: 500", ShadowToast.getTextOfLatestToast())
        // Closing between cases gives each launch an empty activity stack.
        Phone.close()

        office.server.removeContext("/save_token.php")
        office.server.createContext("/save_token.php") {
            // A length of 0 means a chunked body. Here it is HTML, which the app cannot read as
            // JSON.
            it.sendResponseHeaders(200, 0)
            it.responseBody.use { body -> body.write("<html>Maintenance</html>".toByteArray()) }
        }
        assertTrue(launch().asksForPhone())
        assertEquals("Réponse invalide du serveur", ShadowToast.getTextOfLatestToast())
        Phone.close()

        // With the server stopped, the request cannot connect at all.
        office.close()
        assertTrue(launch().asksForPhone())
        assertEquals("Erreur de connexion au serveur", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun knownPhoneLinksTheTokenAndTheNextLaunchShowsTheAppointment() {
        val activity = launch()
        // The surrounding spaces must be trimmed by the app, since the stored telephone at the
        // next assertion has none.
        activity.send(" 0612345678 ")
        // After sending a number, the label reads "Dernier RDV" instead of the "Votre RDV" shown
        // for a token recognised at launch.
        assertTrue(Phone.waitFor { activity.appointment() == "Dernier RDV: 15/01/2027 à 14h30" })
        assertFalse(activity.asksForPhone())
        assertEquals("0612345678", office.telephoneOfToken[TOKEN])
        Phone.close()
        assertEquals("Votre RDV: 15/01/2027 à 14h30", launch().appointment())
    }

    @Test
    fun unknownPhoneOffersTheWebsite() {
        val activity = launch()
        activity.send("0600000000")
        // The server returns "Numéro de téléphone introuvable" for this number, and the app
        // answers with a dialog.
        assertTrue(Phone.waitFor { Phone.dialog != null })
        val refused = Phone.dialog as AlertDialog
        assertEquals("Prendre rendez-vous",
            refused.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The negative button only closes the dialog. The second send then checks that the
        // positive button starts an ACTION_VIEW intent.
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(Phone.waitFor { Phone.dialog == null })

        activity.send("0600000000")
        assertTrue(Phone.waitFor { Phone.dialog != null })
        (Phone.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(Phone.waitFor { Phone.dialog == null })
        val browser = shadowOf(Phone.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://www.dental-office.example", browser.dataString)
        // The server stores no link when the telephone is unknown.
        assertTrue(office.telephoneOfToken.isEmpty())
    }

    @Test
    fun blankPhoneIsRefusedBeforeAnyRequest() {
        val activity = launch()
        activity.send("   ")
        assertEquals("Veuillez entrer votre numéro de téléphone", ShadowToast.getTextOfLatestToast())
        val shown = toasts
        // The sleep and one pass of the main looper give any stray reply time to show. An
        // unchanged toast count then shows that no request was answered.
        Thread.sleep(500)
        Phone.waitFor { true }
        assertEquals(shown, toasts)
        assertNull(Phone.dialog)
    }

    @Test
    fun refusedNotificationPermissionShowsItsToast() {
        // When permission is refused, launch waits for two toasts: the lookup's and the refusal's.
        launch(grant = false)
        assertTrue(ShadowToast.showedToast(
            "La permission pour les notifications est requise pour recevoir des notifications."))
    }
}
