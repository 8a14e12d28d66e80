/*
 * Shows the user's appointment by registering this device's messaging token with a remote
 * endpoint, and links the token to a phone number when needed. On creation it prepares the
 * notification channel and permission, then posts the token alone through checkTokenExists. A
 * success response fills appointmentTextView, while any failure reveals the hidden phone field and
 * send button. The button posts the token, the phone and a timestamp through
 * sendTokenAndPhoneToServer, which hides the field on success or offers the booking website
 * otherwise. Both requests complete on OkHttp threads and switch to the UI thread before touching
 * views.
 */
package com.jalbevia.dentalintelligenciapilote

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

class MainActivity : AppCompatActivity() {
    private lateinit var phoneEditText: EditText
    private lateinit var tokenTextView: TextView
    private lateinit var appointmentTextView: TextView
    private lateinit var sendButton: Button

    /**
     * One client is shared by both requests, so they reuse its connection pool and worker threads.
     */
    private val client = OkHttpClient()
    /**
     * Both checkTokenExists and sendTokenAndPhoneToServer post to this single endpoint and differ
     * only in which form fields they send.
     */
    private val serverUrl =
        "https://dental-office.example/save_token.php"
    /**
     * Matched against requestCode in onRequestPermissionsResult; any other request code is ignored
     * there.
     */
    private val REQUEST_CODE_POST_NOTIFICATIONS = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        phoneEditText = findViewById(R.id.phoneEditText)
        tokenTextView = findViewById(R.id.tokenTextView)
        appointmentTextView = findViewById(R.id.appointmentTextView)
        sendButton = findViewById(R.id.sendButton)

        // Masquer initialement l'entrée du numéro de téléphone et le bouton "Envoyer"
        phoneEditText.visibility = View.GONE
        // The phone field and button stay hidden until the server reports an unknown token or
        // cannot be reached, so a device that is already registered never sees the phone form.
        sendButton.visibility = View.GONE

        // Créer le canal de notification
        createNotificationChannel()

        // Vérifier et demander la permission POST_NOTIFICATIONS si nécessaire
        checkAndRequestNotificationPermission()

        // Runs before the FirebaseMessaging.getInstance calls below, which use the default
        // FirebaseApp.
        FirebaseApp.initializeApp(this)  // Initialisation Firebase

        // Gérer l'Intent initial si l'activité a été lancée depuis une notification
        handleIntent(intent)

        // Each tap fetches the token again instead of reusing the one fetched at start-up, so it
        // still works if that earlier fetch failed.
        sendButton.setOnClickListener {
            // Trimming makes input of only spaces count as empty, so it shows the toast instead of
            // sending.
            val phone = phoneEditText.text.toString().trim()
            if (phone.isNotEmpty()) {
                // Récupérer le token FCM et l'envoyer avec le numéro de téléphone au serveur
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        // A failed fetch here is only logged: the user sees no message and nothing
                        // is sent.
                        Log.w("FCMToken", "Échec de l'obtention du token", task.exception)
                        return@addOnCompleteListener
                    }

                    val token = task.result
                    sendTokenAndPhoneToServer(token, phone)
                }
            } else {
                Toast.makeText(
                    this,
                    "Veuillez entrer votre numéro de téléphone",
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // Récupérer automatiquement le token FCM à l'ouverture de l'activité
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                // A failed fetch at start-up leaves the phone field hidden, because only the
                // checkTokenExists callbacks reveal it.
                Log.w("FCMToken", "Échec de l'obtention du token", task.exception)
                Toast.makeText(
                    this,
                    "Erreur : impossible de récupérer le token",
                    Toast.LENGTH_LONG
                ).show()
                return@addOnCompleteListener
            }

            val token = task.result
            Log.d("FCMToken", "Token de l'utilisateur récupéré")

            // Envoyer le token au serveur et vérifier s'il existe
            checkTokenExists(token)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent() in step with the latest launch rather than
        // the one that created the activity.
        setIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // A null intent and a missing extra both count as not coming from a notification; the
        // extra is set by the content intent that MyFirebaseMessagingService builds.
        val fromNotification = intent?.getBooleanExtra("fromNotification", false) ?: false
        if (fromNotification) {
            // L'utilisateur a cliqué sur la notification
            Toast.makeText(this, "Notification cliquée", Toast.LENGTH_SHORT).show()
        }
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26 onward; on older versions
        // NotificationCompat ignores the channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "Notifications de rendez-vous"
            val descriptionText = "Canal pour les notifications de confirmation de rendez-vous"
            val importance = NotificationManager.IMPORTANCE_HIGH
            // This ID must match the one passed to NotificationCompat.Builder in
            // MyFirebaseMessagingService. Calling this on every start is allowed: an existing
            // channel keeps the importance it already has.
            val channel = NotificationChannel("appointment_notifications", name, importance).apply {
                description = descriptionText
            }
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun checkAndRequestNotificationPermission() {
        // The runtime notification permission exists only from API 33 onward; earlier versions
        // post notifications without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The answer arrives later in onRequestPermissionsResult; onCreate carries on
                // without waiting for it.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    REQUEST_CODE_POST_NOTIFICATIONS
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_POST_NOTIFICATIONS) {
            // grantResults is empty when the request is interrupted, and that case is treated as a
            // refusal.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("MainActivity", "Permission POST_NOTIFICATIONS granted")
            } else {
                Toast.makeText(
                    this,
                    "La permission pour les notifications est requise pour recevoir des notifications.",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private fun checkTokenExists(token: String) {
        // Only the token is sent here; the phone and timestamp fields are added only by
        // sendTokenAndPhoneToServer.
        val formBody = FormBody.Builder()
            .add("token", token)
            .build()

        val request = Request.Builder()
            .url(serverUrl)
            .post(formBody)
            .build()

        // enqueue runs the call on an OkHttp worker thread, so every view change below is wrapped
        // in runOnUiThread.
        client.newCall(request).enqueue(object : Callback {
            // Network failures such as no connection or a timeout end up here, and the activity
            // falls back to the phone form.
            override fun onFailure(call: Call, e: IOException) {
                Log.e("MainActivity", "Erreur lors de la communication avec le serveur", e)
                runOnUiThread {
                    Toast.makeText(
                        this@MainActivity,
                        "Erreur de connexion au serveur",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Afficher le champ de saisie en cas d'échec de communication
                    phoneEditText.visibility = View.VISIBLE
                    sendButton.visibility = View.VISIBLE
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // The body is read inside use, before the response is closed, because the UI
                    // lambda runs later on the main thread.
                    val responseData = response.body?.string()
                    // A non-2xx status is handled like a network failure and also reveals the
                    // phone form.
                    if (!response.isSuccessful) {
                        Log.e("MainActivity", "Erreur du serveur: ${response.code}")
                        runOnUiThread {
                            Toast.makeText(
                                this@MainActivity,
                                "Erreur du serveur: ${response.code}",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Afficher le champ de saisie en cas d'erreur du serveur
                            phoneEditText.visibility = View.VISIBLE
                            sendButton.visibility = View.VISIBLE
                        }
                    } else {
                        Log.d("MainActivity", "Réponse du serveur: $responseData")
                        runOnUiThread {
                            try {
                                // A body that is not a JSON object, or that lacks success, deburdv
                                // or message, throws and is handled by the catch below.
                                val json = JSONObject(responseData)
                                if (json.getBoolean("success")) {
                                    val deburdvRaw = json.getString("deburdv")
                                    // Parser la date brute et la formater
                                    val formattedDate = formatDate(deburdvRaw)
                                    appointmentTextView.text = "Votre RDV: $formattedDate"
                                    Toast.makeText(
                                        this@MainActivity,
                                        json.getString("message"),
                                        Toast.LENGTH_SHORT
                                    ).show()

                                } else {
                                    val message = json.getString("message")
                                    Toast.makeText(
                                        this@MainActivity,
                                        message,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    // Si le token n'existe pas, on affiche le champ de numéro
                                    phoneEditText.visibility = View.VISIBLE
                                    sendButton.visibility = View.VISIBLE
                                    // The placeholder replaces any appointment shown earlier, so
                                    // old text does not remain once the token turns out to be
                                    // unknown.
                                    appointmentTextView.text = "Dernier RDV: N/A"
                                }
                            } catch (e: Exception) {
                                Log.e("MainActivity", "Erreur de parsing JSON", e)
                                Toast.makeText(
                                    this@MainActivity,
                                    "Réponse invalide du serveur",
                                    Toast.LENGTH_SHORT
                                ).show()
                                // Afficher le champ de saisie en cas de réponse invalide
                                phoneEditText.visibility = View.VISIBLE
                                sendButton.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        })
    }

    private fun sendTokenAndPhoneToServer(token: String, phone: String) {
        // The current moment is sent as deburdv; the deburdv that the server returns in its reply
        // is what gets displayed.
        val deburdv = getLastAppointment()
        val formBody = FormBody.Builder()
            .add("token", token)
            .add("telephone", phone)
            .add("deburdv", deburdv)
            .build()

        val request = Request.Builder()
            .url(serverUrl)
            .post(formBody)
            .build()

        client.newCall(request).enqueue(object : Callback {
            // Unlike checkTokenExists, failures here change no visibility, so the phone form stays
            // on screen for another attempt.
            override fun onFailure(call: Call, e: IOException) {
                Log.e("MainActivity", "Erreur lors de l'envoi des données", e)
                runOnUiThread {
                    Toast.makeText(
                        this@MainActivity,
                        "Erreur lors de l'envoi des données",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val responseData = response.body?.string()
                    if (!response.isSuccessful) {
                        Log.e("MainActivity", "Erreur du serveur: ${response.code}")
                        runOnUiThread {
                            Toast.makeText(
                                this@MainActivity,
                                "Erreur du serveur: ${response.code}",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Log.d("MainActivity", "Réponse du serveur: $responseData")
                        runOnUiThread {
                            try {
                                val json = JSONObject(responseData)
                                // When success is false, a booking dialog opens instead of a
                                // toast, and the message field is not read.
                                if (json.getBoolean("success")) {
                                    // Récupérer la date brute renvoyée par le serveur et la formater
                                    val deburdvServer = json.getString("deburdv")
                                    val formattedDate = formatDate(deburdvServer)
                                    appointmentTextView.text = "Dernier RDV: $formattedDate"
                                    Toast.makeText(
                                        this@MainActivity,
                                        json.getString("message"),
                                        Toast.LENGTH_SHORT
                                    )
                                        .show()
                                    // Après la sauvegarde réussie, masquer le champ de saisie et le bouton
                                    phoneEditText.visibility = View.GONE
                                    sendButton.visibility = View.GONE
                                } else {
                                    // Afficher une AlertDialog si le numéro est introuvable
                                    val builder = AlertDialog.Builder(this@MainActivity)
                                    builder.setTitle("Prendre rendez-vous")
                                    builder.setMessage("Numéro de téléphone introuvable. Voulez-vous accéder au site pour prendre un rendez-vous ?")

                                    // Either button dismisses the dialog by default, so this
                                    // listener only has to launch the browser.
                                    builder.setPositiveButton("Oui") { dialog, _ ->
                                        // Ouvrir le navigateur avec l'URL
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.data = Uri.parse("https://www.dental-office.example")
                                        startActivity(intent)
                                    }

                                    builder.setNegativeButton("Non") { dialog, _ ->
                                        dialog.dismiss()
                                    }

                                    val dialog = builder.create()
                                    dialog.show()
                                }
                            } catch (e: Exception) {
                                Log.e("MainActivity", "Erreur de parsing JSON", e)
                                Toast.makeText(
                                    this@MainActivity,
                                    "Réponse invalide du serveur",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Returns the current local time in the server's timestamp pattern, not a stored appointment.
     */
    private fun getLastAppointment(): String {
        // Date et heure actuelles au format attendu par le serveur
        val currentDateTime = Calendar.getInstance().time
        // SSSSS pads the milliseconds to five digits, so 123 ms becomes 00123 and the whole string
        // is 19 characters long, matching the pattern that formatDate parses.
        val formatter = SimpleDateFormat("yyyyMMddHHmmssSSSSS", Locale.getDefault())
        return formatter.format(currentDateTime)
    }

    private fun formatDate(dateString: String): String {
        return try {
            // Both formats use the device's default time zone, so the time is shown exactly as the
            // server sent it, with no zone shift.
            val originalFormat = SimpleDateFormat("yyyyMMddHHmmssSSSSS", Locale.getDefault())
            originalFormat.timeZone = TimeZone.getDefault()
            // Hours and minutes stay zero-padded, so a time of 9:05 prints as 09h05.
            val targetFormat = SimpleDateFormat("dd/MM/yyyy 'à' HH'h'mm", Locale.getDefault())
            targetFormat.timeZone = TimeZone.getDefault()
            // The elvis guard sends a null parse result to the same fallback as a real
            // ParseException.
            val date = originalFormat.parse(dateString) ?: throw ParseException("Format de date invalide", 0)
            targetFormat.format(date)
        } catch (e: ParseException) {
            // En cas d'erreur de parsing, renvoyer la date brute
            Log.e("MainActivity", "Erreur de parsing de la date", e)
            dateString
        } catch (e: Exception) {
            // Capture toute autre exception
            Log.e("MainActivity", "Erreur lors du formatage de la date", e)
            // Any other exception also returns the raw input, so the label still shows something.
            dateString
        }
    }
}
