package de.obvolor.domain.repositories

import de.obvolor.domain.model.Catalogue
import de.obvolor.domain.model.Page
import de.obvolor.domain.model.PageElement
import de.obvolor.domain.model.PodcastPage
import kotlinx.coroutines.flow.Flow

/**
 * Implementations fetch remote data and serve pages and media stored locally.
 */
interface CatalogueRepository {

    /**
     * Fetch the data from the source and saves them.
     *
     * @throws BlockException if app should be stopped. e.g. Google Play Service not available
     * @throws ContinueException if exception could be ignored
     */
    suspend fun fetchData()

    /**
     * Fetch the HomePage and Podcast of the week and create a Page-like Model of them
     */
    suspend fun getHomePages(): Catalogue

    /**
     * Create a Page from local stored data using the id, for the Page and Elements
     */
    fun getPageById(id: Long): Flow<Page?>

    /**
     * Return the Page of Podcast of the week. Podcast will be fetch from internet, if it is not
     * available.
     */
    suspend fun getPodcastPage(uid: String): PodcastPage

    /**
     * Returns null when no audio element matches the id.
     */
    suspend fun getPageMediaById(id: String): PageElement.Element.Audio?

    suspend fun getSelectedMedia(ids: List<String>): List<PageElement.Element.Audio>

    /**
     * Thrown by fetchData when the app cannot continue and must stop.
     */
    class BlockException(message: String, cause: Throwable? = null) :
        Exception(message, cause)

    /**
     * Thrown by fetchData when the failure may be ignored and the app can carry on.
     */
    class ContinueException(message: String, cause: Throwable? = null) :
        Exception(message, cause)
}
