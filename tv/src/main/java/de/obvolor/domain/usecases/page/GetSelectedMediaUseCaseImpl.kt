/*
 * Implements the selected-media use case by forwarding the id list to the catalogue repository and
 * returning its audio list unchanged.
 */
package de.obvolor.domain.usecases.page

import de.obvolor.domain.model.PageElement
import de.obvolor.domain.repositories.CatalogueRepository

class GetSelectedMediaUseCaseImpl(
    private val catalogueRepository: CatalogueRepository,
) : GetSelectedMediaUseCase {

    override suspend fun execute(ids: List<String>): List<PageElement.Element.Audio> =
        catalogueRepository.getSelectedMedia(ids)


}
