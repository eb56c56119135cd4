/*
 * Contract that loads audio elements matching the given ids.
 */
package de.obvolor.domain.usecases.page

import de.obvolor.domain.model.PageElement

interface GetSelectedMediaUseCase {
    suspend fun execute(ids: List<String>): List<PageElement.Element.Audio>
}
