package de.obvolor.domain.usecases.google

/**
 * Throws GoogleRepository.GooglePlayResolvableException or GooglePlayNotAvailable when Google Play
 * services can't be used.
 */
interface CheckGooglePlayServicesUseCase {
    /**
     * Returns normally only when Google Play services can be used.
     */
    suspend fun execute()
}
