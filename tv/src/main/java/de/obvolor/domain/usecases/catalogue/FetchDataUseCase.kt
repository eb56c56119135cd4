package de.obvolor.domain.usecases.catalogue

/**
 * Fetches the catalogue and stores it. Throws CatalogueRepository.BlockException or
 * ContinueException like CatalogueRepository.fetchData.
 */
interface FetchDataUseCase {
    /**
     * Suspends until the catalogue is fetched and stored, or throws.
     */
    suspend fun execute()
}
