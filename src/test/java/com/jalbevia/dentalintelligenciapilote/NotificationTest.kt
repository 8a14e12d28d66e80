/*
 * Follows the push path: PlayServices.deliver hands a data message to the app's messaging service,
 * and Phone.notifications reads what that service posted. Then answer or Phone.tap starts the
 * notification's PendingIntents as the shade would. Notifications are found by the hashCode of
 * their appointment id. Answers change the status kept by OfficeServer's
 * update_appointment_status.php, so tests poll that status with Phone.waitFor.
 */
package com.jalbevia.dentalintelligenciapilote

import android.Manifest
import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.Phone
import stubs.PlayServices

class NotificationTest : AppTest() {
    /**
     * Each pair becomes a string extra of the delivered message.
     */
    private fun push(vararg data: Pair<String, String>) = PlayServices.deliver(Phone.app, mapOf(*data))

    private fun grant() = shadowOf(Phone.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    /**
     * Returns null when no notification has this id, and also when more than one does.
     */
    private fun posted(id: String) = Phone.notifications.singleOrNull { it.id == id.hashCode() }

    private fun Notification.text(key: String) = extras.getCharSequence(key).toString()

    /** Starts the intent of the notification's action titled [title], as Android does when it is tapped. */
    private fun answer(id: String, title: String) =
        Phone.start(shadowOf(posted(id)!!.notification.actions.single { it.title == title }.actionIntent).savedIntent)

    private fun status(id: String) = office.appointments.getValue(id).status

    @Test
    fun dataMessageShowsANotificationWithTwoActions() {
        // Without POST_NOTIFICATIONS nothing is posted, as
        // noNotificationWithoutPermissionOrAppointmentId shows.
        grant()
        push("appointment_id" to "1001", "title" to "Rappel", "body" to "Demain à 14h30")
        val notification = posted("1001")!!.notification
        assertEquals("appointment_notifications", notification.channelId)
        assertEquals("Rappel", notification.text(Notification.EXTRA_TITLE))
        assertEquals("Demain à 14h30", notification.text(Notification.EXTRA_TEXT))
        assertEquals(listOf("Confirmer", "Annuler"), notification.actions.map { it.title.toString() })
        // The tap intent opens MainActivity with fromNotification set to true.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertTrue(tap.getBooleanExtra("fromNotification", false))

        // Without title and body, the notification falls back to default texts.
        push("appointment_id" to "1002")
        val defaults = posted("1002")!!.notification
        assertEquals("Confirmation de rendez-vous", defaults.text(Notification.EXTRA_TITLE))
        assertEquals("Veuillez confirmer ou annuler votre rendez-vous.", defaults.text(Notification.EXTRA_TEXT))
    }

    @Test
    fun noNotificationWithoutPermissionOrAppointmentId() {
        // This push comes before the grant, and the next one lacks appointment_id, so neither
        // posts anything.
        push("appointment_id" to "1001", "title" to "Rappel")
        grant()
        push("title" to "Rappel", "body" to "Demain à 14h30")
        assertTrue(Phone.notifications.isEmpty())
    }

    @Test
    fun confirmerAndAnnulerPostTheAnswerAndRemoveTheNotification() {
        grant()
        push("appointment_id" to "1001")
        push("appointment_id" to "1002")
        // The action activity finishes in onCreate, so Phone.start destroys it at once.
        assertTrue(answer("1001", "Confirmer").isFinishing)
        assertEquals("Rendez-vous confirmé", ShadowToast.getTextOfLatestToast())
        // The status stored is the lowercase French verb: "confirmer" here, "annuler" below.
        assertTrue(Phone.waitFor { status("1001") == "confirmer" })
        assertEquals(null, posted("1001"))

        assertTrue(answer("1002", "Annuler").isFinishing)
        assertEquals("Rendez-vous annulé", ShadowToast.getTextOfLatestToast())
        assertTrue(Phone.waitFor { status("1002") == "annuler" })
        assertEquals(null, posted("1002"))
    }

    @Test
    fun actionWithoutIdOrWithAnotherActionPostsNothing() {
        val activity = Intent(Phone.app, AppointmentActionActivity::class.java)
        // With no id, or with an action other than confirm or cancel, the activity still finishes.
        // The sleep leaves time for any request, yet no toast shows and the status stays "en
        // attente".
        assertTrue(Phone.start(Intent(activity).setAction("CONFIRM_ACTION")).isFinishing)
        assertTrue(Phone.start(Intent(activity).setAction("VIEW_ACTION").putExtra("appointment_id", "1001")).isFinishing)
        Thread.sleep(500)
        assertEquals(0, toasts)
        assertEquals("en attente", status("1001"))
    }

    @Test
    fun receiverPostsBothAnswers() {
        val broadcast = Intent(Phone.app, AppointmentActionReceiver::class.java)
        // Android may end the process once the broadcast is done: the answer must be posted by then.
        var statusWhenDone: String? = null
        // As the final receiver of an ordered broadcast, it runs only after
        // AppointmentActionReceiver is done. It captures the status at that moment.
        val done = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { statusWhenDone = status("1001") }
        }
        Phone.app.sendOrderedBroadcast(Intent(broadcast).setAction("CONFIRM_ACTION").putExtra("appointment_id", "1001"),
            null, done, null, 0, null, null)
        assertTrue(Phone.waitFor { statusWhenDone != null })
        assertEquals("confirmer", statusWhenDone)
        assertTrue(ShadowToast.showedToast("Rendez-vous confirmé"))
        // A plain broadcast has no completion point, so the status is polled.
        Phone.app.sendBroadcast(Intent(broadcast).setAction("CANCEL_ACTION").putExtra("appointment_id", "1002"))
        assertTrue(Phone.waitFor { status("1002") == "annuler" })
        assertTrue(ShadowToast.showedToast("Rendez-vous annulé"))
    }

    @Test
    fun tappingTheNotificationOpensMainActivityWhetherOrNotItIsOpen() {
        grant()
        push("appointment_id" to "1001")
        // With no activity open, the tap launches MainActivity. Its lookup toast plus
        // "Notification cliquée" make two toasts.
        Phone.tap(posted("1001")!!)
        assertTrue(Phone.waitFor { toasts == 2 })
        assertTrue(ShadowToast.showedToast("Notification cliquée"))
        val opened = Phone.top

        push("appointment_id" to "1002")
        // MainActivity is on top, so the tap reaches the same instance through onNewIntent. It
        // adds exactly one toast and starts no new lookup.
        Phone.tap(posted("1002")!!)
        assertEquals(3, toasts)
        assertEquals("Notification cliquée", ShadowToast.getTextOfLatestToast())
        assertSame(opened, Phone.top)
    }
}
