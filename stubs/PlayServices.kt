/*
 * Stand-in for Google Play services' part in push messaging, which can't be had here: it leaves the
 * device's push token where Play services leaves it for firebase-messaging, and delivers a data
 * message to the app's messaging service as the push service does.
 */
package stubs

import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import java.io.File
import java.util.UUID
import org.json.JSONObject
import org.robolectric.Robolectric

object PlayServices {
    /** A token of the length Play services gives; one of 22 characters would pass for an installation id. */
    fun newToken() = "${UUID.randomUUID()}:APA91b${UUID.randomUUID()}".replace("-", "")

    fun giveToken(context: Context, token: String) {
        File(context.noBackupFilesDir, "com.google.android.gms.appid-no-backup").createNewFile()
        val senderId = context.getString(context.resources.getIdentifier("gcm_defaultSenderId", "string", context.packageName))
        @Suppress("DEPRECATION")
        val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        val entry = JSONObject().put("token", token).put("appVersion", "$appVersion")
            .put("timestamp", System.currentTimeMillis())
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
            .putString("|T|$senderId|*", entry.toString()).commit()
    }

    /** Hands [data] to the service that the app's manifest names for com.google.firebase.MESSAGING_EVENT. */
    fun deliver(context: Context, data: Map<String, String>) {
        val event = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        val name = context.packageManager.queryIntentServices(event, 0).single().serviceInfo.name
        val message = Intent("com.google.android.c2dm.intent.RECEIVE").setClassName(context, name)
        data.forEach { (key, value) -> message.putExtra(key, value) }
        @Suppress("UNCHECKED_CAST")
        val service = Class.forName(name) as Class<FirebaseMessagingService>
        Robolectric.buildService(service, message).create().get().handleIntent(message)
    }
}
