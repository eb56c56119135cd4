package de.obvolor.domain.repositories

interface TrackingRepository {

    /**
     * Not suspending, unlike the other calls.
     */
    fun logFirebaseEvent(event: FirebaseEvents)

    /** Sends a page view to the measurement server; throws if it isn't accepted. */
    suspend fun logPage(title: String)

    /** Sends a media start to the measurement server; throws if it isn't accepted. */
    suspend fun logMedia(id: String)

    suspend fun isNetId(setAllowed: Boolean)

    /**
     * Closed set of analytics events; only LoadMedia allows a missing value, its type.
     */
    sealed class FirebaseEvents {
        data object OpenMenu : FirebaseEvents()
        data class OpenMenuPage(val title: String) : FirebaseEvents()
        data class LoadMedia(val title: String, val type: String?) : FirebaseEvents()
    }
}
