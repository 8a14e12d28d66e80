/*
 * Turns each incoming data message into an appointment notification. Its Confirm and Cancel
 * actions open AppointmentActionActivity, and tapping its body reopens MainActivity. A message
 * without an appointment_id, or one that arrives while the notification permission is denied on
 * API 33+, is logged and dropped. The hash of the appointment ID serves as both the action request
 * code and the notification ID, so a later message for the same appointment replaces its earlier
 * notification. Notifications are posted to the channel that MainActivity creates.
 */
package com.jalbevia.dentalintelligenciapilote

import android.Manifest
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Récupérer l'ID du rendez-vous des données de la notification
        val appointmentId = remoteMessage.data["appointment_id"] ?: run {
            Log.e("MyFirebaseMessagingService", "L'ID du rendez-vous est manquant.")
            return
        }

        // The defaults apply only when a key is absent; an empty string is shown as it is.
        val title = remoteMessage.data["title"] ?: "Confirmation de rendez-vous"
        val body = remoteMessage.data["body"] ?: "Veuillez confirmer ou annuler votre rendez-vous."

        // Vérifier la permission POST_NOTIFICATIONS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                Log.e("MyFirebaseMessagingService", "Permission POST_NOTIFICATIONS non accordée. Notification non affichée.")
                // Returning here drops the message; it is not kept for later, even if permission
                // is granted afterwards.
                return
            }
        }

        // Intent pour l'action "Confirmer"
        val confirmIntent = Intent(this, AppointmentActionActivity::class.java).apply {
            // The distinct actions keep the three PendingIntents separate, and the appointment's
            // request code keeps them apart from another appointment's, whose extras
            // FLAG_UPDATE_CURRENT would otherwise rewrite.
            action = "CONFIRM_ACTION"
            putExtra("appointment_id", appointmentId)
        }

        // Intent pour l'action "Annuler"
        val cancelIntent = Intent(this, AppointmentActionActivity::class.java).apply {
            action = "CANCEL_ACTION"
            // The two intents differ only in their action, which is what tells a confirm tap from
            // a cancel tap.
            putExtra("appointment_id", appointmentId)
        }

        // PendingIntent pour Confirmer
        val confirmPendingIntent: PendingIntent = PendingIntent.getActivity(
            this,
            appointmentId.hashCode(),
            confirmIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // PendingIntent pour Annuler
        val cancelPendingIntent: PendingIntent = PendingIntent.getActivity(
            this,
            appointmentId.hashCode(),
            cancelIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // This intent has no action and uses the fixed request code 2, so every notification
        // shares one content PendingIntent. Its extra never varies, so FLAG_UPDATE_CURRENT leaves
        // it unchanged.
        val contentIntent = Intent(this, MainActivity::class.java).apply {
            // MainActivity.handleIntent reads this extra and shows its toast.
            putExtra("fromNotification", true)
        }
        // FLAG_IMMUTABLE is required for PendingIntents on API 31+. setAutoCancel below removes
        // the notification only when its body is tapped; tapping an action button does not dismiss
        // it.
        val contentPendingIntent: PendingIntent = PendingIntent.getActivity(
            this,
            2,
            contentIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Construire la notification avec deux actions
        val notificationBuilder = NotificationCompat.Builder(this, "appointment_notifications")
            .setSmallIcon(R.drawable.design_sans_titre__3_)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .addAction(R.drawable.final2, "Confirmer", confirmPendingIntent)
            .addAction(R.drawable.final2, "Annuler", cancelPendingIntent)
            .setContentIntent(contentPendingIntent) // Action lors du clic sur la notification
            .setAutoCancel(true)

        // Afficher la notification
        NotificationManagerCompat.from(this).notify(appointmentId.hashCode(), notificationBuilder.build())
    }
}
