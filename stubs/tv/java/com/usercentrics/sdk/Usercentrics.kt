// Stand-in for the Usercentrics consent platform SDK (com.usercentrics.sdk), which is not served
// here. It keeps the user's answer on the device: until the first-layer banner has been answered,
// the ready status says consent is to be collected.
package com.usercentrics.sdk

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable

class UsercentricsOptions(val settingsId: String)

class UsercentricsError(message: String) : Exception(message)

/** One service's consent: granted when [status] is true. */
data class UsercentricsServiceConsent(val templateId: String, val dataProcessor: String, val status: Boolean)

class UsercentricsReadyStatus(
    val shouldCollectConsent: Boolean,
    val consents: List<UsercentricsServiceConsent>,
)

class UsercentricsConsentUserResponse(val consents: List<UsercentricsServiceConsent>)

sealed class UsercentricsImage {
    class ImageDrawable(val drawable: Drawable) : UsercentricsImage()
}

object Usercentrics {
    /** The services the banner asks about (template id to name). */
    private val services = listOf("analytics" to "Firebase Analytics", "crashlytics" to "Firebase Crashlytics")
    private var prefs: SharedPreferences? = null

    fun initialize(context: Context, options: UsercentricsOptions) {
        prefs = context.applicationContext.getSharedPreferences("usercentrics_" + options.settingsId, Context.MODE_PRIVATE)
    }

    fun isReady(onSuccess: (UsercentricsReadyStatus) -> Unit, onFailure: (UsercentricsError) -> Unit) {
        val p = prefs ?: return onFailure(UsercentricsError("Usercentrics is not initialized"))
        onSuccess(UsercentricsReadyStatus(!p.getBoolean(ANSWERED, false), consents(p)))
    }

    /** Stores the banner's answer for every service. */
    internal fun save(accepted: Boolean): List<UsercentricsServiceConsent> {
        val p = prefs ?: throw UsercentricsError("Usercentrics is not initialized")
        val edit = p.edit().putBoolean(ANSWERED, true)
        services.forEach { (id, _) -> edit.putBoolean(id, accepted) }
        edit.apply()
        return consents(p)
    }

    private fun consents(p: SharedPreferences) =
        services.map { (id, name) -> UsercentricsServiceConsent(id, name, p.getBoolean(id, false)) }

    private const val ANSWERED = "answered"
}
