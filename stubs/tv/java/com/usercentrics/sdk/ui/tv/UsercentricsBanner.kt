// Stand-in for the Usercentrics consent platform's TV banner (com.usercentrics.sdk.ui.tv), which is
// not served here: the first layer is a plain dialog with accept and deny that returns the consents.
package com.usercentrics.sdk.ui.tv

import android.app.AlertDialog
import android.content.Context
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsConsentUserResponse
import com.usercentrics.sdk.UsercentricsImage

class BannerSettings(val logo: UsercentricsImage? = null)

class UsercentricsBanner(private val context: Context, private val settings: BannerSettings) {

    fun showFirstLayer(callback: (UsercentricsConsentUserResponse?) -> Unit) {
        val answer = { accepted: Boolean -> callback(UsercentricsConsentUserResponse(Usercentrics.save(accepted))) }
        AlertDialog.Builder(context)
            .setIcon((settings.logo as? UsercentricsImage.ImageDrawable)?.drawable)
            .setTitle("Datenschutz-Einstellungen")
            .setMessage(
                "Wir nutzen Dienste zur Analyse und Fehlerberichten, um die App zu verbessern. " +
                    "Du kannst zustimmen oder ablehnen und die Auswahl jederzeit in den Einstellungen ändern."
            )
            .setPositiveButton("Akzeptieren") { _, _ -> answer(true) }
            .setNegativeButton("Ablehnen") { _, _ -> answer(false) }
            .setCancelable(false)
            .show()
    }
}
