/*
 * Calls GoogleRepository.checkGooglePlayServices on the caller's coroutine, so its exceptions
 * reach the caller unchanged.
 */
package de.obvolor.domain.usecases.google

import de.obvolor.domain.repositories.GoogleRepository

class CheckGooglePlayServicesUseCaseImpl(
    private val googleRepository: GoogleRepository,
) : CheckGooglePlayServicesUseCase {

    override suspend fun execute() = googleRepository.checkGooglePlayServices()
}
