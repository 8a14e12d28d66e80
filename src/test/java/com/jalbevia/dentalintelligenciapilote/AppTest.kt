package com.jalbevia.dentalintelligenciapilote

import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.OfficeServer
import stubs.OfficeServer.Appointment
import stubs.Phone
import stubs.PlayServices

/** Each test: the office's server stand-in with two appointments, and a phone where the app never ran. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val office = OfficeServer(listOf(
        Appointment("1001", "0612345678", "2027011514300000000", "en attente"),
        Appointment("1002", "0698765432", "demain matin", "en attente")))

    @Before
    fun forgetFirebase() {
        FirebaseApp.clearInstancesForTest()
        FirebaseMessaging::class.java.getDeclaredMethod("clearStoreForTest").apply { isAccessible = true }.invoke(null)
    }

    @After
    fun stop() {
        Phone.close()
        office.close()
    }

    val toasts get() = shadowOf(Phone.app).shownToasts.size

    /** Taps the app's icon with [token] on the device, answers the permission dialog, and waits for the lookup's toast. */
    fun launch(token: String? = TOKEN, grant: Boolean = true): MainActivity {
        token?.let { PlayServices.giveToken(Phone.app, it) }
        val before = toasts
        val activity = Phone.launch(grant) as MainActivity
        assertTrue(Phone.waitFor { toasts == before + if (grant) 1 else 2 })
        return activity
    }

    companion object {
        const val TOKEN = "cTl2uX5sRk0:APA91bHjetonDeTestPourLeCabinetDentaire"
    }
}
