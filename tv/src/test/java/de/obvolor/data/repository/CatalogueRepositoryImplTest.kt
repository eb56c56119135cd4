/*
 * Robolectric test of CatalogueRepositoryImpl against the local stub servers, with Crashlytics
 * shadowed. It checks what fetchData stores (pages, default media, stations) and how a broken
 * content response is reported. A fetch with no earlier content raises BlockException, and a fetch
 * after a good one raises ContinueException while keeping the stored stations.
 */
package de.obvolor.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import de.obvolor.data.Endpoints
import de.obvolor.data.ShadowFirebaseCrashlytics
import de.obvolor.data.source.advertisement.AdvertisementDataSource
import de.obvolor.data.source.cue.CueDataSource
import de.obvolor.data.source.db.AppDataBase
import de.obvolor.data.source.db.RoomDatasource
import de.obvolor.data.source.favorites.FavoritesDataSource
import de.obvolor.data.source.firebase.RemoteConfigDataSource
import de.obvolor.data.source.history.HistoryDataSource
import de.obvolor.data.source.rss.RssFeedDataSource
import de.obvolor.data.source.sharedpreferences.SharedPreferencesDataSource
import de.obvolor.domain.repositories.CatalogueRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.servers.StubServers

/** fetchData against the content stub (127.0.0.1:18083), and its Block/Continue decisions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowFirebaseCrashlytics::class])
class CatalogueRepositoryImplTest {

    /**
     * JUnit creates a new instance for each test, so every test gets a fresh database and
     * repository.
     */
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Each instance opens its own database, which tearDown closes.
     */
    private val db = AppDataBase.create(context)
    private val room = RoomDatasource(db)
    private val preferences = SharedPreferencesDataSource(context)
    /**
     * Real data sources are wired in, so fetchData goes through the whole data layer; isTelevision
     * is true.
     */
    private val repository = CatalogueRepositoryImpl(
        isTelevision = true,
        cue = CueDataSource(preferences),
        roomDatasource = room,
        rss = RssFeedDataSource(),
        sharedPreferences = preferences,
        advertisementDataSource = AdvertisementDataSource(context),
        historyDataSource = HistoryDataSource(context),
        remoteConfigDataSource = RemoteConfigDataSource(),
        favoritesDataSource = FavoritesDataSource(context),
    )

    /**
     * The station uids the content stub is expected to deliver, in the order the assertions use.
     */
    private val stations = listOf(
        "225735", "644322", "644334", "225767", "225741", "225753",
        "225755", "225793", "225743", "644344", "225802",
    )

    @Before
    fun setUp() {
        // The stubs must be running before the repository is pointed at them.
        StubServers.startAll()
        // Endpoints.contentUrl decides where fetchData reads content, so each test starts on the
        // working stub.
        Endpoints.contentUrl = CONTENT
    }

    @After
    fun tearDown() {
        // Clearing the URL keeps the stub address out of later tests in the same process.
        Endpoints.contentUrl = null
        db.close()
    }

    @Test
    fun fetchDataSavesPagesAndDefaultMedia() = runBlocking {
        repository.fetchData()

        // After a fetch, the default media is the first station in the list.
        assertEquals("225735", preferences.defaultMedia)
        // The page titles are the ones the stub serves: a single content page, plus a history page
        // and a settings page.
        assertEquals(listOf("Sender"), room.getContentPages().map { it.title })
        assertEquals("Zuletzt gehört", room.getHistoryPage()?.title)
        assertEquals("Einstellungen", room.getSettingPage()?.title)

        // getSelectedMedia is expected to return the requested uids in request order.
        val media = repository.getSelectedMedia(stations)
        assertEquals(stations, media.map { it.uid })
        assertEquals("80er Hits", media[1].title)
        assertEquals("Radio 80er Hits", media[1].subTitle)

        // A second fetch replaces the pages and keeps every station.
        repository.fetchData()
        // Asking in reversed order and reversing the result must give the original list. This
        // shows both that the result follows request order and that all eleven stations survived
        // the second fetch.
        assertEquals(stations, repository.getSelectedMedia(stations.reversed()).map { it.uid }.reversed())
    }

    @Test
    fun brokenContentWithoutEarlierContentBlocks() {
        // With an empty database and a response lacking the content tree, fetchData must block.
        Endpoints.contentUrl = BROKEN
        // runBlocking rethrows the exception from fetchData, so assertThrows sees it directly.
        assertThrows(CatalogueRepository.BlockException::class.java) { runBlocking { repository.fetchData() } }
    }

    @Test
    fun brokenContentAfterEarlierContentContinues() {
        // A successful first fetch fills the database, which changes how the later failure is
        // classified.
        runBlocking { repository.fetchData() }
        Endpoints.contentUrl = BROKEN
        assertThrows(CatalogueRepository.ContinueException::class.java) { runBlocking { repository.fetchData() } }
        // The earlier content stays usable: all 11 stations are still returned after the failed
        // fetch.
        assertEquals(11, runBlocking { repository.getSelectedMedia(stations) }.size)
    }

    private companion object {
        /**
         * The content stub that serves the full content tree.
         */
        const val CONTENT = "http://127.0.0.1:18083/"

        /** The measurement stub answers valid JSON without the content tree. */
        const val BROKEN = "http://127.0.0.1:18084/"
    }
}
