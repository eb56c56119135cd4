/*
 * Drives the TV home screen by loading a fixed set of selected media once at creation and
 * following the player controller's metadata, playback state, playing flag and current media id.
 * It merges these with local event and slider-index flows into one State stream. The UI reads
 * state and sends input through the action lambda, which updates the private flows or enqueues a
 * page-tracking work request. Navigation is held as a state value: an item press sets
 * NavigateToPlayer, and the UI must send OnEventFired afterwards to reset it to None.
 */
package de.obvolor.radioapplication.ui.tvScreens.home

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.work.WorkManager
import de.obvolor.data.utils.Extensions
import de.obvolor.domain.model.PageElement
import de.obvolor.domain.usecases.page.GetSelectedMediaUseCase
import de.obvolor.radioapplication.features.services.player.PlayerController
import de.obvolor.radioapplication.features.workers.basicmeasurements.TrackPageWorker
import de.obvolor.radioapplication.ui.tvScreens.home.HomeTvViewModel.Actions.OnEventFired
import de.obvolor.radioapplication.ui.tvScreens.home.HomeTvViewModel.Actions.OnItemPressed
import de.obvolor.radioapplication.ui.tvScreens.home.HomeTvViewModel.Actions.OnResume
import de.obvolor.radioapplication.ui.tvScreens.home.HomeTvViewModel.Actions.UpdateSliderIndex
import de.obvolor.radioapplication.ui.tvScreens.home.HomeTvViewModel.Events.NavigateToPlayer
import de.obvolor.radioapplication.ui.tvScreens.home.HomeTvViewModel.Events.None
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class HomeTvViewModel(
    playerController: PlayerController,
    private val getSelectedMedia: GetSelectedMediaUseCase,
    workManager: WorkManager
) : ViewModel() {

    /**
     * As a StateFlow it drops a value equal to the current one, so pressing the same id twice
     * without OnEventFired in between yields only one NavigateToPlayer.
     */
    private val _events = MutableStateFlow<Events>(None)
    private val _sliderIndex = MutableStateFlow(0)
    /**
     * Has no initial value, so the combine in state emits nothing until the media list arrives;
     * until then, or if loading fails, state stays at the default State().
     */
    private val _pageElements = MutableSharedFlow<List<PageElement.Element.Audio>>(replay = 1)
    /**
     * The artist becomes the radio line, and a null artist becomes an empty string.
     */
    private val _playerRadio = playerController.metadata.map { it.artist?.toString().orEmpty() }
    private val _playerSong = combine(
        playerController.playbackState,
        playerController.isPlaying,
        playerController.metadata,
        transform = { playbackState, isPlaying, metadata ->

            when (metadata.mediaType) {
                MediaMetadata.MEDIA_TYPE_RADIO_STATION -> {
                    // For a radio station the title is shown only while the player is ready and
                    // playing; a paused or buffering station shows its description instead.
                    if (playbackState == Player.STATE_READY && isPlaying) {
                        metadata.title?.toString() ?: metadata.description?.toString().orEmpty()
                    } else {
                        metadata.description?.toString().orEmpty()
                    }
                }

                else -> {
                    // Other media types prefer the title, then the description, then an empty
                    // string.
                    metadata.title?.toString() ?: metadata.description?.toString().orEmpty()
                }
            }
        }
    )
    private val _image =
        playerController.metadata.map { it.artworkUri?.toString() }

    @Stable
    data class State(
        val events: Events = None,
        val items: List<PageElement.Element.Audio> = emptyList(),
        val isPlaying: Boolean = false,
        val mediaInPlayerId: String? = null,
        val playerRadio: String = "",
        val playerSong: String = "",
        val playerImage: String? = null,
        val sliderIndex: Int = 0
    )

    @Stable
    sealed class Events {
        data object None : Events()
        data class NavigateToPlayer(val uid: String) : Events()
    }

    sealed class Actions {
        data object OnResume : Actions()
        data object OnEventFired : Actions()
        data class OnItemPressed(val id: String) : Actions()
        data class UpdateSliderIndex(val index: Int) : Actions()
    }

    /**
     * Each index comment must match the casts below, because reordering the sources without
     * updating objects[n] breaks the casts or fills the wrong fields. Upstream collection stays
     * active for 5 seconds after the last collector leaves, so a brief unsubscribe does not
     * restart it.
     */
    val state = combine(
        _events, // 0
        _pageElements, // 1
        playerController.isPlaying, // 2
        playerController.mediaId, // 3
        _playerRadio, // 4
        _playerSong, // 5
        _image, // 6
        _sliderIndex, // 7
    ) { objects ->
        return@combine State(
            events = objects[0] as Events,
            items = objects[1] as List<PageElement.Element.Audio>,
            isPlaying = objects[2] as Boolean,
            mediaInPlayerId = objects[3] as String?,
            playerRadio = objects[4] as String,
            playerSong = objects[5] as String,
            playerImage = objects[6] as String?,
            sliderIndex = objects[7] as Int
        )
    }
        .catch {
            // Cancellation is not reported; any other failure is wrapped and handed to
            // Extensions.throwOrRecord.
            if (it !is CancellationException) {
                Extensions.throwOrRecord(IllegalStateException("HomeTv state fails", it))
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), State())


    val action: (Actions) -> Unit = {
        when (it) {
            OnResume -> {
                // A new tracking request tagged Home is enqueued on every resume.
                workManager.enqueue(
                    TrackPageWorker.getRequest("Home")
                )
            }

            OnEventFired -> {
                viewModelScope.launch {
                    _events.emit(None)
                }
            }

            is OnItemPressed -> {
                viewModelScope.launch {
                    _events.emit(NavigateToPlayer(it.id))
                }
            }

            is UpdateSliderIndex -> {
                viewModelScope.launch {
                    _sliderIndex.emit(it.index)
                }
            }
        }
    }

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Failures are caught here so they can be reported rather than escaping the coroutine,
            // and cancellation is excluded from reporting.
            runCatching {
                // Requests a fixed list of media ids, and whatever list the use case returns
                // becomes items.
                getSelectedMedia.execute(
                    listOf(
                        "225735",
                        "644322",
                        "644334",
                        "225767",
                        "225741",
                        "225753",
                        "225755",
                        "225793",
                        "225743",
                        "644344",
                        "225802",
                    )
                )
            }.onSuccess { _pageElements.emit(it) }
                .onFailure {
                    if (it !is CancellationException) {
                        Extensions.throwOrRecord(java.lang.Exception("load", it))
                    }
                }
        }
    }
}
