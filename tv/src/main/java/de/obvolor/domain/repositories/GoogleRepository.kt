package de.obvolor.domain.repositories

interface GoogleRepository {

    /**
     * @throws GooglePlayResolvableException if the user can fix the problem (e.g. update)
     * @throws GooglePlayNotAvailable if Google Play services can't be used on this device
     */
    fun checkGooglePlayServices()

    /** [result] is the ConnectionResult code to show the resolution dialog for. */
    class GooglePlayResolvableException(val result: Int) :
        Exception("Google Play services not available, resolvable: $result")

    /**
     * Thrown when nothing can be resolved; unlike GooglePlayResolvableException it carries no
     * result code for a dialog.
     */
    class GooglePlayNotAvailable : Exception("Google Play services not available")
}
