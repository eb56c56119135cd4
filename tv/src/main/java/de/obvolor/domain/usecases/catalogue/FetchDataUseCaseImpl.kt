/*
 * Delegates straight to CatalogueRepository.fetchData, so its exceptions reach the caller
 * unchanged.
 */
package de.obvolor.domain.usecases.catalogue

import de.obvolor.domain.repositories.CatalogueRepository

class FetchDataUseCaseImpl(
    private val catalogueRepository: CatalogueRepository,
) : FetchDataUseCase {

    override suspend fun execute() = catalogueRepository.fetchData()
}
