/*
 * Checks whether Google Play services can be used on this device and reports the outcome by
 * throwing rather than by returning. A normal return means the services are available. A problem
 * the user can resolve throws GooglePlayResolvableException carrying the result code, and any
 * other result throws GooglePlayNotAvailable.
 */
package de.obvolor.data.repository

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import de.obvolor.domain.repositories.GoogleRepository

class GoogleRepositoryImpl(private val context: Context) : GoogleRepository {

    override fun checkGooglePlayServices() {
        val availability = GoogleApiAvailability.getInstance()
        val result = availability.isGooglePlayServicesAvailable(context)
        when {
            result == ConnectionResult.SUCCESS -> Unit
            availability.isUserResolvableError(result) ->
                throw GoogleRepository.GooglePlayResolvableException(result)
            else -> throw GoogleRepository.GooglePlayNotAvailable()
        }
    }
}
