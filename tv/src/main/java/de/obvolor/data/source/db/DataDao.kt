/*
 * Declares the Room queries over the Page and Element tables and their three link tables, each of
 * which orders its links by a position column. Pages with id >= 0 count as content, and the
 * content read and delete only touch those, so pages stored under negative ids are kept. Elements
 * are reached from pages through PageElementCrossRef, from sliders through SliderElementCrossRef
 * and from podcasts through PodcastEpisodeCrossRef.
 */
package de.obvolor.data.source.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import de.obvolor.data.source.db.dto.Element
import de.obvolor.data.source.db.dto.Page
import de.obvolor.data.source.db.dto.PageElementCrossRef
import de.obvolor.data.source.db.dto.PodcastEpisodeCrossRef
import de.obvolor.data.source.db.dto.SliderElementCrossRef

/** Blocking queries; implemented by hand in DataDao_Impl. Call them off the main thread. */
@Dao
interface DataDao {

    /** Upserts, because REPLACE would delete the row and cascade into the cross references. */
    @Upsert
    fun upsertElement(element: Element)

    /**
     * A page is matched by id, so saving the same id again rewrites that page's title, icon, type
     * and position.
     */
    @Upsert
    fun upsertPage(page: Page)

    /**
     * With REPLACE, a link row that clashes on a unique key is removed and the new one written, so
     * saving a link again does not throw.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPageElement(ref: PageElementCrossRef)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSliderElement(ref: SliderElementCrossRef)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPodcastEpisode(ref: PodcastEpisodeCrossRef)

    /**
     * EXISTS always yields a single row holding 0 or 1.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM Element WHERE uid = :uid)")
    fun isElementExisting(uid: String): Boolean

    @Query("SELECT * FROM Element WHERE uid = :uid")
    fun getElement(uid: String): Element?

    @Query("SELECT * FROM Element WHERE uid IN (:uids)")
    fun getElements(uids: List<String>): List<Element>

    @Query("SELECT * FROM Page WHERE id = :id")
    fun getPage(id: Long): Page?

    @Query("SELECT * FROM Page WHERE id >= 0 ORDER BY position")
    fun getContentPages(): List<Page>

    /**
     * position here is the link table's column, since Element has none, so elements come back in
     * the order stored with their links.
     */
    @Query("SELECT Element.* FROM Element INNER JOIN PageElementCrossRef ON uid = elementUid WHERE pageId = :pageId ORDER BY position")
    fun getPageElements(pageId: Long): List<Element>

    @Query("SELECT Element.* FROM Element INNER JOIN SliderElementCrossRef ON uid = elementUid WHERE sliderUId = :sliderUid ORDER BY position")
    fun getSliderElements(sliderUid: String): List<Element>

    @Query("SELECT Element.* FROM Element INNER JOIN PodcastEpisodeCrossRef ON uid = episodeUid WHERE podcastUid = :podcastUid ORDER BY position")
    fun getEpisodes(podcastUid: String): List<Element>

    /**
     * This is the reverse of getEpisodes: the join matches on podcastUid, so the row returned is
     * the podcast. With no ORDER BY, it is open which podcast comes back when an episode is linked
     * to several.
     */
    @Query("SELECT Element.* FROM Element INNER JOIN PodcastEpisodeCrossRef ON uid = podcastUid WHERE episodeUid = :episodeUid LIMIT 1")
    fun getPodcastByEpisode(episodeUid: String): Element?

    /** Removes the content pages (ids >= 0) and, by cascade, their links. */
    @Query("DELETE FROM Page WHERE id >= 0")
    fun deleteContentPages()

    /**
     * Only the links are removed; the elements stay until deleteUnlinkedElements clears them.
     */
    @Query("DELETE FROM PageElementCrossRef WHERE pageId = :pageId")
    fun deletePageElements(pageId: Long)

    /** Deletes elements no page links to, directly or through a slider, except [keep]. */
    @Query("DELETE FROM Element WHERE uid NOT IN (:keep) AND uid NOT IN (SELECT elementUid FROM PageElementCrossRef) AND uid NOT IN (SELECT elementUid FROM SliderElementCrossRef WHERE sliderUId IN (SELECT elementUid FROM PageElementCrossRef))")
    fun deleteUnlinkedElements(keep: List<String>)

    data class PageSliders(val page: Page, val sliders: List<SliderElements>) {
        data class SliderElements(val slider: Element, val elements: List<Element>)
    }
}
