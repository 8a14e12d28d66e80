/*
 * Stand-in for the phone around the app, on Robolectric: the launcher, the permission dialog, the
 * notification shade and the screen. It starts what the app's manifest declares as Android would,
 * and lets the main thread run while the app's background replies come back.
 */
package stubs

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

object Phone {
    val app get() = RuntimeEnvironment.getApplication()
    private val activities = mutableListOf<ActivityController<Activity>>()
    private var toastsRead = 0

    val top: Activity? get() = activities.lastOrNull()?.get()

    /** The user taps the app's icon and, if it asks, grants or refuses the notification permission. */
    fun launch(grant: Boolean): Activity {
        val activity = start(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName))
        answerPermission(activity, grant)
        return activity
    }

    /** A singleTop activity already on top gets [intent] through onNewIntent; else a new one starts. */
    fun start(intent: Intent): Activity {
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        val current = activities.lastOrNull()
        if (current != null && current.get().javaClass.name == info.name && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            current.newIntent(intent)
            return current.get()
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.name) as Class<Activity>
        val controller = Robolectric.buildActivity(type, Intent(intent).setClassName(app, info.name)).create()
        // An activity that finishes in onCreate goes straight to onDestroy.
        if (controller.get().isFinishing) controller.destroy()
        else activities += controller.start().postCreate(null).resume().visible()
        return controller.get()
    }

    /** The user leaves the app with Back. */
    fun close() {
        activities.forEach { it.pause().stop().destroy() }
        activities.clear()
    }

    private fun answerPermission(activity: Activity, grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission ?: return
        shadowOf(activity).nextStartedActivity // the dialog, which this answers
        if (grant) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val answer = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { answer })
    }

    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)

    val notifications: List<StatusBarNotification> get() = notificationManager.activeNotifications.toList()

    /** The user taps [posted], or its action titled [action]; a tapped auto-cancel notification goes. */
    fun tap(posted: StatusBarNotification, action: String? = null) {
        val notification = posted.notification
        val pending = if (action == null) notification.contentIntent
        else notification.actions.first { it.title == action }.actionIntent
        if (action == null && notification.flags and Notification.FLAG_AUTO_CANCEL != 0) {
            notificationManager.cancel(posted.tag, posted.id)
        }
        start(shadowOf(pending).savedIntent)
    }

    /** Runs the main thread until [done], 10 s at most. */
    fun waitFor(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The toasts shown since the last call. */
    fun newToasts(): List<String> {
        val shown = shadowOf(app).shownToasts
        return shown.drop(toastsRead).map { ReflectionHelpers.getField<String>(Shadow.extract(it), "text") }
            .also { toastsRead = shown.size }
    }

    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** What the screen shows: visible texts, fields and [buttons], then an open dialog. */
    fun screen(activity: Activity): List<String> {
        val lines = mutableListOf<String>()
        fun read(view: View) {
            if (!view.isShown) return
            when (view) {
                is Button -> lines += "[${view.text}]"
                is EditText -> lines += "champ « ${view.text.ifEmpty { view.hint }} »"
                is TextView -> if (view.text.isNotEmpty()) lines += view.text.toString()
                is ViewGroup -> for (i in 0 until view.childCount) read(view.getChildAt(i))
            }
        }
        read(activity.window.decorView)
        dialog?.let { lines += "dialogue :"; read(it.window!!.decorView) }
        return lines
    }
}
