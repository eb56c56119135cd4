/*
 * Starts dependency injection with the app's modules, then initialises the Usercentrics consent
 * SDK with its settings id. It also supplies a default WorkManager configuration.
 */
package de.obvolor.radioapplication

import android.app.Application
import androidx.work.Configuration
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsOptions
import de.obvolor.radioapplication.di.appModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class RadioApplication : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        // Koin is started first in onCreate so that it is running before any dependency is
        // resolved.
        startKoin {
            androidContext(this@RadioApplication)
            modules(appModules)
        }
        Usercentrics.initialize(
            this,
            UsercentricsOptions(settingsId = de.obvolor.domain.BuildConfig.USERCENTRICS_ID)
        )
    }

    /** WorkManager is initialised on first use with this configuration (no startup provider). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
