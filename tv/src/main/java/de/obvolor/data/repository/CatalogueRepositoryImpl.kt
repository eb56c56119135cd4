/*
 * Synchronises a remotely fetched content tree into the local Room store and reads the stored
 * pages, media and podcasts back as domain models. fetchData drives the sync: it refreshes remote
 * config, fetches AppData, extracts the root element list and the base URL, saves the
 * advertisement and default media from the root, then saves the history, settings and list pages
 * found under the menu. Most failures are turned into ContinueException when usable content is
 * already stored and into BlockException when it is not, while optional parts such as the
 * advertisement, history and settings only log. The read methods map stored rows with the backend
 * URL index from shared preferences, and getPodcastPage first refreshes episodes from the RSS
 * feed.
 */
package de.obvolor.data.repository

import com.google.common.collect.ImmutableList
import de.obvolor.data.BuildConfig
import de.obvolor.data.source.advertisement.AdvertisementDataSource
import de.obvolor.data.source.cue.CueDataSource
import de.obvolor.data.source.cue.dto.AppData
import de.obvolor.data.source.cue.dto.Element
import de.obvolor.data.source.db.DataDao.PageSliders
import de.obvolor.data.source.db.RoomDatasource
import de.obvolor.data.source.db.dto.PodcastEpisodeCrossRef
import de.obvolor.data.source.favorites.FavoritesDataSource
import de.obvolor.data.source.firebase.RemoteConfigDataSource
import de.obvolor.data.source.history.HistoryDataSource
import de.obvolor.data.source.rss.RssFeedDataSource
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.data.utils.Extensions.logOrRecord
import de.obvolor.data.utils.Extensions.throwOrRecord
import de.obvolor.domain.model.Catalogue
import de.obvolor.domain.model.PageElement
import de.obvolor.domain.model.PodcastPage
import de.obvolor.domain.repositories.CatalogueRepository
import de.obvolor.domain.repositories.FeaturesRepository
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * isTelevision defaults to false and is passed into every element conversion and into page mapping
 * in getPageById.
 */
class CatalogueRepositoryImpl(
    private val isTelevision: Boolean = false,
    private val cue: CueDataSource,
    private val roomDatasource: RoomDatasource,
    private val rss: RssFeedDataSource,
    private val sharedPreferences: SharedPreferencesDataSource,
    private val advertisementDataSource: AdvertisementDataSource,
    private val historyDataSource: HistoryDataSource,
    private val remoteConfigDataSource: RemoteConfigDataSource,
    private val favoritesDataSource: FavoritesDataSource
) : CatalogueRepository {

    /**
     * True only when the stored default media id still exists in Room and at least one content
     * page is stored; the extraction steps use this to decide between ContinueException and
     * BlockException.
     */
    private suspend fun hasMinimumContent(): Boolean {
        return isOldDefaultMediaAvailable() && roomDatasource.getContentPages().isNotEmpty()
    }

    /**
     * Any fetch failure is rethrown as a plain Exception, not as ContinueException or
     * BlockException, so a failed fetch reaches fetchData's caller without that classification.
     */
    private suspend fun getData(): AppData {
        return try {
            cue.fetchData()
        } catch (e: Throwable) {
            throw Exception("getData", e)
        }
    }

    private suspend fun getRoot(appData: AppData): List<Element> {
        return try {
            // The root is the child list of the first spaContent element; a null anywhere on this
            // path or an empty element list throws NullPointerException, which the catch below
            // classifies.
            appData.data!!.context!!.section!!.spaContent!!.elements!!.getOrNull(0)!!.elements!!
        } catch (e: Throwable) {
            if (hasMinimumContent()) throw CatalogueRepository.ContinueException("getRoot fails", e)
            else throw CatalogueRepository.BlockException("getRoot fails", e)
        }
    }

    /**
     * Prefers the first "app.baseUrl" section parameter and falls back to the section webUrl;
     * either value loses exactly one trailing slash, so "abc/" becomes "abc" and "abc//" becomes
     * "abc/".
     */
    private suspend fun getBaseUrl(appData: AppData): String {
        return try {
            val section = appData.data!!.context!!.section!!

            // A matching parameter whose value is null yields null here, so webUrl is used
            // instead.
            val baseUrl =
                section.sectionParameters?.takeIf { it.isNotEmpty() }
                    ?.firstOrNull { sectionParameter ->
                        sectionParameter.key == "app.baseUrl"
                    }?.value?.let { if (it.endsWith("/")) it.dropLast(1) else it }

            val webUrl = section.webUrl?.let {
                if (it.endsWith("/")) it.dropLast(1)
                else it
            }

            // Having neither URL counts as a failure and is classified by the catch like a broken
            // path.
            baseUrl ?: webUrl ?: throw Exception("BaseUrl and WebUrl are null")
        } catch (e: Throwable) {
            if (hasMinimumContent()) throw CatalogueRepository.ContinueException("getBaseUrl fails", e)
            else throw CatalogueRepository.BlockException("getBaseUrl fails", e)
        }
    }

    /**
     * Takes the first "menu" element and concatenates, in order, the children of its "topBarPage"
     * and "pages" entries; the menu or its children list being null, or an empty result, all count
     * as failure.
     */
    private suspend fun getPages(elements: List<Element>): List<Element> {
        try {
            val elementsMenu = elements.firstOrNull { it.typeOption == "menu" }!!
            return elementsMenu.elements!!
                .filter { it.typeOption == "topBarPage" || it.typeOption == "pages" }
                .flatMap { it.elements ?: emptyList() }.let {
                    // takeIf yields null for an empty list, so !! turns "no pages" into an
                    // exception that is classified below.
                    it.takeIf { it.isNotEmpty() }!!
                }
        } catch (e: Throwable) {
            if (hasMinimumContent()) throw CatalogueRepository.ContinueException("getPages fails", e)
            else throw CatalogueRepository.BlockException("getPages fails", e)
        }
    }

    /**
     * Uses the first item of the first root element without a typeOption as the new default media;
     * returns true once it is stored, and false after reporting through throwOrRecord if anything
     * is missing or the conversion yields null.
     */
    private suspend fun saveNewDefaultMedia(
        elements: List<Element>,
        isLoginEnabled: Boolean,
        isVastEnabled: Boolean,
    ): Boolean {
        return try {
            val element = elements.firstOrNull { it.typeOption == null }
                ?.items?.getOrNull(0)
                ?.toDb(isLoginEnabled, vastEnabled = isVastEnabled, isTv = isTelevision)!!
            roomDatasource.insertOrUpdateElement(element)
            // The preference is set only after the insert has returned, so a failed insert leaves
            // the old default media id in place.
            sharedPreferences.defaultMedia = element.uid
            true
        } catch (e: Throwable) {
            Exception("saveNewDefaultMedia fails", e).throwOrRecord()
            false
        }
    }

    /**
     * The return false inside the let exits the whole function when no id is stored; otherwise the
     * answer is whether Room still holds that element.
     */
    private suspend fun isOldDefaultMediaAvailable(): Boolean {
        return try {
            (sharedPreferences.defaultMedia ?: return false).let {
                roomDatasource.isElementExisting(it)
            }
        } catch (e: Throwable) {
            Exception("isOldDefaultMediaAvailable fails", e).throwOrRecord()
            false
        }
    }

    private suspend fun saveTheFirstNewMediaAvailable(
        elements: List<Element>,
        isLoginEnabled: Boolean,
        isVastEnabled: Boolean,
    ): Boolean {
        return try {
            // Scans list-page children in order and stops at the first item whose articleType is
            // audio, stream or externalAudio; the result is true only if that item converts to a
            // non-null row, which is then stored and made the default media.
            elements
                .filter { it.typeOption == "listPage" }
                .asSequence()
                .mapNotNull { it.elements }
                .flatten()
                .mapNotNull { it.items }
                .flatten()
                .firstOrNull { it.articleType in listOf("audio", "stream", "externalAudio") }
                ?.toDb(isLoginEnabled, vastEnabled = isVastEnabled, isTv = isTelevision)
                ?.also {
                    roomDatasource.insertOrUpdateElement(it)
                    sharedPreferences.defaultMedia = it.uid
                } != null
        } catch (e: Throwable) {
            Exception("saveTheFirstNewMediaAvailable fails", e).throwOrRecord()
            false
        }
    }

    /**
     * Fallback order: a fresh default from the root, else the previously stored one if it still
     * exists, else the first playable list-page item; if all three fail, the sync is blocked.
     */
    private suspend fun saveDefaultMedia(
        elements: List<Element>,
        isLoginEnabled: Boolean,
        isVastEnabled: Boolean,
    ) {
        if (saveNewDefaultMedia(elements, isLoginEnabled, isVastEnabled)) {
            return
        }

        if (isOldDefaultMediaAvailable()) {
            return
        }

        if (saveTheFirstNewMediaAvailable(elements, isLoginEnabled, isVastEnabled)) {
            return
        }

        throw CatalogueRepository.BlockException("saveDefaultMedia fails")
    }

    /**
     * Stores the first "historyPage" element under the fixed page id -2; without such an element
     * nothing happens, and an Exception is only logged.
     */
    private suspend fun saveHistoryPage(elements: List<Element>) {
        try {
            elements.firstOrNull { it.typeOption == "historyPage" }
                ?.toPageDb(id = -2)
                ?.also {
                    roomDatasource.insertPage(it)
                }
        } catch (e: Exception) {
            Exception("saveHistoryPage fails", e).logOrRecord()
        }
    }

    /**
     * The advertisement is optional: a missing "adZeroLayer" element returns early, and any
     * Exception from a malformed structure is logged rather than rethrown.
     */
    private suspend fun saveAdvertisement(
        elements: List<Element>,
        isLoginEnabled: Boolean,
        baseWebUrl: String?,
        isStaging: Boolean,
        isVastEnabled: Boolean
    ) {
        try {
            val advertisement = elements.firstOrNull { it.typeOption == "adZeroLayer" } ?: return
            val advertisementElement =
                advertisement.elements!!.getOrNull(0)!!.items!!.getOrNull(0)!!
                    .toDb(isLoginEnabled, baseWebUrl, isStaging, vastEnabled = isVastEnabled, isTv = isTelevision)!!

            // An advertisement whose uid equals the last saved one is skipped, so its shown flag
            // is not reset on every sync.
            if (advertisementDataSource.getLastAdvertisementId() == advertisementElement.uid) return

            // The advertisement page is stored under the fixed page id -3.
            val advertisementPage = advertisement.toPageDb(id = -3)
            val advertisementDb = advertisement.elements!!.getOrNull(0)!!.toAdvertisementDb()!!

            roomDatasource.saveAdvertisement(advertisementPage, advertisementDb, advertisementElement)
            // The id is recorded only after the save has returned, and the new advertisement is
            // then marked as not yet shown.
            advertisementDataSource.setLastAdvertisementId(advertisementElement.uid)
            advertisementDataSource.setAdvertisementAsShown(false)
        } catch (e: Exception) {
            Exception("saveAdvertisement fails", e).logOrRecord()
        }
    }

    /**
     * Stores the first "settingsPage" element under page id -1 together with the items of its
     * first child; a missing settings element does nothing.
     */
    private suspend fun saveSettingsPage(
        elements: List<Element>,
        isLoginEnabled: Boolean,
        baseUrl: String?,
        isVastEnabled: Boolean,
        isStaging: Boolean
    ) {
        try {
            elements.firstOrNull { it.typeOption == "settingsPage" }
                ?.let { settings ->

                    val page = settings.toPageDb(id = -1)
                    val items = settings.elements!!.getOrNull(0)!!.items!!
                    // Each item is converted on its own, so one item that throws or converts to
                    // null is dropped and the rest of the settings page is still saved.
                    val itemsDb = items.mapNotNull {
                        try {
                            it.toDb(
                                isLoginEnabled,
                                baseUrl,
                                isStaging,
                                vastEnabled = isVastEnabled,
                                isTv = isTelevision
                            )
                        } catch (e: Exception) {
                            Exception("saveSettingsItem fails", e).logOrRecord()
                            null
                        }
                    }
                    roomDatasource.saveSettings(page, itemsDb)
                }
        } catch (e: Exception) {
            Exception("saveSettingsPage fails", e).logOrRecord()
        }
    }

    /**
     * Returns the "listPage" elements that have children, capped at five; throwOrRecord reports
     * each empty page by its index among the list pages, and any failure is wrapped in
     * Exception("getListPages()").
     */
    private fun getListPages(elements: List<Element>) = try {
        elements
            .filter { it.typeOption == "listPage" }
            .filterIndexed { i, element ->
                element.elements.isNullOrEmpty().also {
                    if (it) {
                        Exception("List Page $i doesn't have elements").throwOrRecord()
                    }
                }.not()
            }
            .ifEmpty {
                throw Exception("No List pages found on JSON")
            }
            .let {
                // For example, seven valid list pages report that 2 were filtered and keep the
                // first five in their original order.
                if (it.size > 5) {
                    Exception("Only 5 list pages are allowed, ${it.size - 5} were filtered")
                        .throwOrRecord()
                    it.take(5)
                } else {
                    it
                }
            }
    } catch (e: Throwable) {
        throw Exception("getListPages()", e)
    }

    private suspend fun saveListPages(
        elements: List<Element>,
        isLoginEnabled: Boolean,
        baseUrl: String?,
        isVastEnabled: Boolean,
        isStaging: Boolean
    ) {
        try {
            // Each page gets id and position equal to its index in the capped list; a page that
            // fails is logged and skipped, and later pages keep their own index, so ids can have
            // gaps.
            getListPages(elements)
                .mapIndexedNotNull { index, element ->
                    try {
                        val pageDb = element.toPageDb(index.toLong())
                        pageDb.position = index
                        val sliders = element.elements?.map { sliderElement ->
                            val slider = sliderElement.toSliderDb()

                            // Items whose conversion returns null are dropped from the slider; a
                            // slider without items gets an empty list.
                            val sliderElements = sliderElement.items?.mapNotNull { item ->
                                item.toDb(
                                    isLoginEnabled,
                                    baseUrl,
                                    isStaging,
                                    vastEnabled = isVastEnabled,
                                    isTv = isTelevision
                                )
                            } ?: emptyList()

                            PageSliders.SliderElements(slider, sliderElements)
                        } ?: emptyList()

                        PageSliders(
                            page = pageDb,
                            sliders = sliders
                        )
                    } catch (e: Throwable) {
                        Exception("saveListPage fails", e).logOrRecord()
                        null
                    }
                }.let { pagesSliders ->
                    // Keep the default media, history and favorites entries when the pages are replaced
                    val newElements = (sharedPreferences.defaultMedia?.let { id -> listOf(id) } ?: emptyList())
                        .plus(historyDataSource.get().first())
                        .plus(favoritesDataSource.getAll().first())

                    roomDatasource.saveFullPages(pagesSliders, newElements)
                }
        } catch (e: Throwable) {
            // Here the classification checks only whether content pages are already stored, not
            // the default media as hasMinimumContent does.
            if (roomDatasource.getContentPages().isEmpty()) {
                throw CatalogueRepository.BlockException("saveListPage fails", e)
            } else {
                throw CatalogueRepository.ContinueException("saveListPage fails", e)
            }
        }
    }

    /**
     * Order matters: remote config is activated before any feature flag is read, and
     * saveDefaultMedia runs before getPages, so a blocked default media stops the sync before any
     * page is saved, although the advertisement has already been stored.
     */
    override suspend fun fetchData() = coroutineScope {
        remoteConfigDataSource.fetchAndActivate()

        val isVastEnabled by lazy { remoteConfigDataSource.getIsFeatureEnable(FeaturesRepository.Feature.VAST) }
        // Staging means the stored backend URL index is anything other than the last index of
        // CUE_CONTENT_URLS.
        val isStaging by lazy { sharedPreferences.getBackendUrlIndex() != BuildConfig.CUE_CONTENT_URLS.size - 1 }
        val isLoginEnabled:Boolean = remoteConfigDataSource.getIsFeatureEnable(FeaturesRepository.Feature.AZURE_LOGIN)

        val appData = getData()
        val root = getRoot(appData)
        // getRoot and getBaseUrl throw ContinueException or BlockException, which also end
        // fetchData before anything is saved.
        val baseUrl = getBaseUrl(appData)
        saveAdvertisement(root, isLoginEnabled, baseUrl, isStaging , isVastEnabled)
        saveDefaultMedia(root, isLoginEnabled, isVastEnabled)

        val pages = getPages(root)
        saveHistoryPage(pages)
        saveSettingsPage(pages, isLoginEnabled, baseUrl, isVastEnabled, isStaging )
        saveListPages(pages, isLoginEnabled, baseUrl, isVastEnabled, isStaging)
    }

    /**
     * The backend URL index is read once, when the flow is built, so later changes to it do not
     * affect pages mapped by this flow.
     */
    override fun getPageById(id: Long): Flow<de.obvolor.domain.model.Page> {
        val bUrlIndex = sharedPreferences.getBackendUrlIndex()
        return roomDatasource
            .getPageRef(id)
            .map { it.toDomain(bUrlIndex, isTelevision) }
    }

    /**
     * The id must refer to an element that maps to Audio; any other element makes the cast throw
     * ClassCastException.
     */
    override suspend fun getPageMediaById(id: String): PageElement.Element.Audio {
        val bUrlIndex = sharedPreferences.getBackendUrlIndex()
        return roomDatasource
            .getElementByUid(id)
            .toElement(backendUrlIndex = bUrlIndex) as PageElement.Element.Audio
    }

    /**
     * The result is an immutable copy in the order returned by roomDatasource; every row must map
     * to Audio or the cast throws.
     */
    override suspend fun getSelectedMedia(ids: List<String>): List<PageElement.Element.Audio> {
        val bUrlIndex = sharedPreferences.getBackendUrlIndex()
        return roomDatasource
            .getSelectedMedia(ids)
            .map { it.toElement(bUrlIndex) as PageElement.Element.Audio }
            .let { ImmutableList.copyOf(it) }
    }

    /**
     * Elements other than "podcastPlaylist" give a page with an empty title and no elements;
     * otherwise the RSS feed, when a feed URL is set and the feed is returned, is sorted, trimmed
     * and stored before the podcast is read back from Room.
     */
    override suspend fun getPodcastPage(uid: String): PodcastPage {
        val bUrlIndex = sharedPreferences.getBackendUrlIndex()

        val podcastDb = roomDatasource.getElementByUid(uid)

        if (podcastDb.type != "podcastPlaylist") {
            return PodcastPage(
                "",
                ImmutableList.of()
            )
        }

        val feedUrl = podcastDb.feedUrl
        if (feedUrl != null) {
            rss.getFeed(feedUrl)?.let {
                // Sorting uses episode numbers only when every item has one, else publication
                // dates only when every item has one, else feed order; with one item lacking a
                // number but all dated, "ascending" sorts by date.
                val sortedItems = if (podcastDb.sorting != null) {
                    val hasEpisodeNumber = it.all { item -> item.episodeNumber != null }
                    val hasPubDate = it.all { item -> item.pubDate != null }
                    when (podcastDb.sorting) {
                        "ascending" -> when {
                            hasEpisodeNumber -> it.sortedBy { item -> item.episodeNumber }
                            hasPubDate -> it.sortedBy { item -> item.pubDate }
                            else -> it
                        }

                        "descending" -> when {
                            hasEpisodeNumber -> it.sortedByDescending { item -> item.episodeNumber }
                            hasPubDate -> it.sortedByDescending { item -> item.pubDate }
                            else -> it
                        }

                        else -> it
                    }
                } else {
                    it
                }

                // The limit is applied after sorting, so "descending" with three episodes keeps
                // the three highest episode numbers.
                val limitedItems = podcastDb.numberOfEpisodes?.let { number ->
                    sortedItems.take(number)
                } ?: sortedItems


                // Episode positions follow the index in the trimmed list; an item that converts to
                // null is skipped, but its index is still used up.
                limitedItems
                    .forEachIndexed { index, item ->
                        item.toDb(
                            podcastDb.intro,
                            podcastDb.imageSquare
                        ).let { elementDb ->
                            if (elementDb != null) {
                                roomDatasource.insertOrUpdateElement(elementDb)
                                roomDatasource.insertEpisodeToPodcast(
                                    PodcastEpisodeCrossRef(
                                        episodeUid = elementDb.uid,
                                        podcastUid = podcastDb.uid,
                                        position = index
                                    )
                                )
                            }
                        }
                    }
            }
        }

        // Reading back from Room means that when no feed is returned, previously stored episodes
        // are still shown.
        val podcast = roomDatasource.getPodcastById(uid)
        val episodes = roomDatasource.getEpisodes(uid)

        val imagesList = listOf(podcast.toImage(bUrlIndex))
        // The podcast image comes first, followed by the episodes; the stored podcast must have a
        // title or the !! throws.
        return PodcastPage(
            title = podcast.title!!,
            elements = (imagesList + episodes.map { it.toEpisode() }).let {
                ImmutableList.copyOf(it)
            }
        )
    }

    /**
     * History and settings tabs are null when those pages are not stored, while content pages map
     * to a possibly empty list.
     */
    override suspend fun getHomePages(): Catalogue {
        val bUrlIndex = sharedPreferences.getBackendUrlIndex()

        val historyPage = roomDatasource.getHistoryPage()?.toTabDomain(bUrlIndex)
        val settingPage = roomDatasource.getSettingPage()?.toTabDomain(bUrlIndex)
        val contentPages = roomDatasource.getContentPages().map {
            it.toTabDomain(bUrlIndex)
        }

        return Catalogue(historyPage, settingPage, contentPages)
    }
}
