package de.obvolor.data.utils

import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import androidx.core.text.HtmlCompat
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Extensions {
    /** Returns true if the device is in TV mode or offers a TV feature. */
    fun Context.isRunningOnTV(): Boolean {
        // The cast assumes the service is present; a null result here would throw.
        val uiModeManager =
            getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        val isTvMode =
            uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        val hasTvFeature =
            packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
                    packageManager.hasSystemFeature(PackageManager.FEATURE_LIVE_TV)
        return isTvMode || hasTvFeature
    }

    inline fun log(text: String) {
        Firebase.crashlytics.log(text)
    }

    /**
     * Despite the name, this records and never rethrows.
     */
    fun Throwable.throwOrRecord() {
        Firebase.crashlytics.recordException(this)
    }

    fun Throwable.logOrRecord() {
        Firebase.crashlytics.recordException(this)
    }

    // Plain forms for callers that write Extensions.throwOrRecord(e); @JvmName avoids the JVM clash.
    @JvmName("throwOrRecordOf") fun throwOrRecord(e: Throwable) = e.throwOrRecord()
    @JvmName("logOrRecordOf") fun logOrRecord(e: Throwable) = e.logOrRecord()
    @JvmName("isRunningOnTVOf") fun isRunningOnTV(context: Context) = context.isRunningOnTV()

    fun String.toRssDate(): Date? {
        /**Date s Format: 'Fri, 19 May 2023 00:33:55 GMT'*/
        return try {
            // A new formatter per call, since SimpleDateFormat is not thread-safe; the English
            // locale keeps day and month names parseable on any device language.
            SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(this)
        } catch (e: Exception) {
            // A malformed date is recorded and yields null instead of failing the caller.
            Exception("toRssDate", e).throwOrRecord()
            null
        }
    }

    fun String.removeHTML() = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()

    /**
     * Converts the [Bundle] to a [Map], where entry being (lowercase key, String value). Values
     * that are not Strings become null.
     */
    fun Bundle.toMap(): Map<String, String?> {
        val result = HashMap<String, String?>()
        keySet().forEach {
            // Keys differing only in case collapse to one entry, and the last one iterated wins.
            val key = it.lowercase()
            // getString returns null for values that are not Strings.
            result[key] = getString(it)
        }
        return result
    }
}
