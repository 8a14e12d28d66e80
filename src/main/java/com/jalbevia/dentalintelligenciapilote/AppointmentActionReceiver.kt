/*
 * Does the same confirm-or-cancel work as a broadcast receiver: it maps the action to a status
 * word, shows a toast, cancels the notification keyed by the appointment ID's hash and posts the
 * status to the server. onReceive returns before the asynchronous HTTP call completes. goAsync
 * keeps the broadcast open until then, and each callback path closes it with finish.
 */
package com.jalbevia.dentalintelligenciapilote

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class AppointmentActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val appointmentId = intent.getStringExtra("appointment_id")
        val action = intent.action
        Log.d("AppointmentActionReceiver", "onReceive appelé avec action: $action, appointmentId: $appointmentId")

        // Only the two known actions give a status; any other or null action leads to the error
        // log below.
        val status = when (action) {
            "CONFIRM_ACTION" -> "confirmer"
            "CANCEL_ACTION" -> "annuler"
            else -> null
        }

        if (appointmentId != null && status != null) {
            val message = when (status) {
                "confirmer" -> "Rendez-vous confirmé"
                "annuler" -> "Rendez-vous annulé"
                else -> ""
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()

            // Annuler la notification
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // This matches the posted notification only if it used the hash of the same
            // appointment ID string.
            notificationManager.cancel(appointmentId.hashCode())

            // Mettre à jour le statut du rendez-vous
            updateAppointmentStatus(context, appointmentId, status)
        } else {
            Log.e("AppointmentActionReceiver", "ID du rendez-vous ou statut manquant")
        }
    }

    private fun updateAppointmentStatus(context: Context, appointmentId: String, status: String) {
        val url = "https://dental-office.example/update_appointment_status.php"
        val requestBody = FormBody.Builder()
            .add("appointment_id", appointmentId)
            .add("status", status)
            .build()

        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()

        val client = OkHttpClient()
        // Garde le broadcast ouvert jusqu'à la réponse, sinon le processus peut être tué avant
        val pendingResult = goAsync()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("AppointmentActionReceiver", "Erreur lors de la mise à jour du statut", e)
                // Comes after logging, so the process is still held open while the error is
                // written.
                pendingResult.finish()
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read before the success check so that both branches can log it.
                val responseData = response.body?.string()
                if (response.isSuccessful) {
                    Log.d("AppointmentActionReceiver", "Statut mis à jour avec succès : $status")
                    Log.d("AppointmentActionReceiver", "Réponse du serveur : $responseData")
                } else {
                    Log.e("AppointmentActionReceiver", "Erreur du serveur : ${response.code}")
                    Log.e("AppointmentActionReceiver", "Réponse du serveur : $responseData")
                }
                // Closes the broadcast whether the server reported success or an error code.
                pendingResult.finish()
            }
        })
    }
}
