/*
 * Wraps the Room DAO so every read and write runs on the IO dispatcher, and multi-step saves run
 * in one database transaction. Page saves clear a page's links, then upsert elements before
 * inserting cross references that point at them, using each list index as the stored position.
 * Reads rebuild a page with its sliders and their elements, or fetch single elements and throw
 * NoSuchElementException when one is missing.
 */
package de.obvolor.data.source.db

import de.obvolor.data.source.db.DataDao.PageSliders
import de.obvolor.data.source.db.dto.Element
import de.obvolor.data.source.db.dto.Page
import de.obvolor.data.source.db.dto.PageElementCrossRef
import de.obvolor.data.source.db.dto.PodcastEpisodeCrossRef
import de.obvolor.data.source.db.dto.SliderElementCrossRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * The stored catalogue. Pages link elements (sliders or items) through PageElementCrossRef,
 * sliders link their elements through SliderElementCrossRef. All database work runs on IO.
 */
class RoomDatasource(private val db: AppDataBase) {

    private val dao = db.dataDao()

    /**
     * The block runs with the DAO as its innermost receiver, so calls such as getContentPages()
     * inside it reach the DAO and not this class's method of the same name.
     */
    private suspend fun <T> io(block: DataDao.() -> T): T = withContext(Dispatchers.IO) { dao.block() }

    /**
     * Room's runInTransaction rolls everything back if the block throws, so a failed save leaves
     * the earlier content in place.
     */
    private suspend fun transaction(block: DataDao.() -> Unit) =
        io { db.runInTransaction(Runnable { block() }) }

    suspend fun getContentPages(): List<Page> = io { getContentPages() }

    suspend fun insertOrUpdateElement(element: Element) = io { upsertElement(element) }

    suspend fun isElementExisting(uid: String): Boolean = io { isElementExisting(uid) }

    suspend fun insertPage(page: Page) = io { upsertPage(page) }

    /** The advertisement page holds [advertisement], a slider whose only element is [element]. */
    suspend fun saveAdvertisement(page: Page, advertisement: Element, element: Element) = transaction {
        upsertPage(page)
        // Old links are cleared first, so the page's links afterwards are only the ones inserted
        // below.
        deletePageElements(page.id)
        upsertElement(advertisement)
        upsertElement(element)
        // The cross references come after the upserts because their foreign keys need both element
        // rows to exist.
        insertPageElement(PageElementCrossRef(advertisement.uid, page.id, 0))
        insertSliderElement(SliderElementCrossRef(element.uid, advertisement.uid, 0))
    }

    suspend fun saveSettings(page: Page, items: List<Element>) = transaction {
        upsertPage(page)
        deletePageElements(page.id)
        items.forEachIndexed { index, item ->
            upsertElement(item)
            // The list index is the position: the third item is stored at position 2.
            insertPageElement(PageElementCrossRef(item.uid, page.id, index))
        }
    }

    /**
     * Replaces the content pages with [pages]. Elements no longer linked from any page are
     * deleted, except those in [keep].
     */
    suspend fun saveFullPages(pages: List<PageSliders>, keep: List<String>) = transaction {
        // Pages go first, and the cascade on PageElementCrossRef removes their links with them, so
        // elements held only by these pages count as unlinked in the next step.
        deleteContentPages()
        deleteUnlinkedElements(keep)
        pages.forEach { (page, sliders) ->
            upsertPage(page)
            // Destructuring takes each slider element and its list of elements; the sliders' index
            // orders them on the page.
            sliders.forEachIndexed { sliderIndex, (slider, elements) ->
                upsertElement(slider)
                insertPageElement(PageElementCrossRef(slider.uid, page.id, sliderIndex))
                elements.forEachIndexed { index, element ->
                    upsertElement(element)
                    insertSliderElement(SliderElementCrossRef(element.uid, slider.uid, index))
                }
            }
        }
    }

    /** Emits the page with its sliders once, or nothing if there is no such page. */
    fun getPageRef(id: Long): Flow<PageSliders> = flow {
        // Only the query runs in io; emit stays outside because a flow may not emit from a
        // different coroutine context.
        io {
            getPage(id)?.let { page ->
                PageSliders(
                    page = page,
                    sliders = getPageElements(id).map {
                        // Each slider costs one further query for its elements.
                        PageSliders.SliderElements(it, getSliderElements(it.uid))
                    }
                )
            }
        }?.let { emit(it) }
    }

    suspend fun getElementByUid(uid: String): Element =
        io { getElement(uid) } ?: throw NoSuchElementException("No element $uid")

    /** The stored elements among [ids], in the order of [ids]. */
    suspend fun getSelectedMedia(ids: List<String>): List<Element> {
        // The query result order is not relied on: rows are keyed by uid, then read back in the
        // order of ids.
        val byUid = io { getElements(ids) }.associateBy { it.uid }
        // Uids with no stored row are skipped: ids [a, b, c] with only b and a stored gives [a,
        // b].
        return ids.mapNotNull { byUid[it] }
    }

    suspend fun insertEpisodeToPodcast(ref: PodcastEpisodeCrossRef) = io { insertPodcastEpisode(ref) }

    /**
     * Same lookup as getElementByUid, so it throws when the uid is not stored.
     */
    suspend fun getPodcastById(uid: String): Element = getElementByUid(uid)

    suspend fun getEpisodes(uid: String): List<Element> = io { getEpisodes(uid) }

    suspend fun getHistoryPage(): Page? = io { getPage(HISTORY_PAGE_ID) }

    suspend fun getSettingPage(): Page? = io { getPage(SETTINGS_PAGE_ID) }

    suspend fun getMediaById(id: String): Element = getElementByUid(id)

    suspend fun getPodcastByEpisodeId(id: String): Element =
        io { getPodcastByEpisode(id) } ?: throw NoSuchElementException("No podcast for episode $id")

    private companion object {
        const val SETTINGS_PAGE_ID = -1L
        const val HISTORY_PAGE_ID = -2L
    }
}
