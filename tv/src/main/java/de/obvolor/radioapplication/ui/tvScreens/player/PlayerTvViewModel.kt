/*
 * Presents a TV player screen for one media item by merging the player controller's duration,
 * position, buffer, playback state, playing flag and metadata into one State flow for the UI. On
 * creation it compares the controller's current media id with mediaUid and, if they differ, adds
 * that media and starts playback. User input arrives through the action lambda, which forwards
 * seeks and skips to the controller, toggles playback by the current state, and sets or clears a
 * one-shot Close event held in _events. Close stays in the state until OnEventFired resets it to
 * None.
 */
package de.obvolor.radioapplication.ui.tvScreens.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.work.WorkManager
import de.obvolor.data.utils.Extensions
import de.obvolor.radioapplication.features.services.player.PlayerController
import de.obvolor.radioapplication.features.workers.basicmeasurements.TrackPageWorker
import de.obvolor.radioapplication.utils.Throttle
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class PlayerTvViewModel(
    private val mediaUid: String,
    private val playerController: PlayerController,
    workManager: WorkManager
) : ViewModel() {

    sealed interface Event {
        data object None : Event
        data object Close : Event
    }

    /**
     * Being a StateFlow, emitting a value equal to the current one is ignored, so repeated OnClose
     * actions produce a single Close until it is reset.
     */
    private val _events = MutableStateFlow<Event>(Event.None)

    private val _totalTime: Flow<Long> = playerController.duration
    private val _progress: Flow<Long> = playerController.position
    private val _image: Flow<String?> = playerController.metadata.map { it.artworkUri?.toString() }
    /**
     * Example: a radio station that is buffering or paused shows its description, not its title.
     * Any other media, including media whose type is null, shows the title, then the description,
     * then "".
     */
    private val _title: Flow<String?> = combine(
        playerController.playbackState,
        playerController.isPlaying,
        playerController.metadata
    ) { state, isPlaying, metadata ->
        val type = metadata.mediaType
        // Radio stations only show their title while actually playing
        if (type != MediaMetadata.MEDIA_TYPE_RADIO_STATION
            || (state == Player.STATE_READY && isPlaying)) {
            metadata.title?.toString() ?: metadata.description?.toString() ?: ""
        } else {
            metadata.description?.toString() ?: ""
        }
    }
    private val _subtitle: Flow<String?> = playerController.metadata.map { it.artist?.toString() ?: "" }
    private val _bufferPercent: Flow<Int> = playerController.buffer
    private val _playbackState = playerController.playbackState
    /**
     * Seeking is allowed only when the type is known and is not a radio station, so media with a
     * null mediaType is also not seekable.
     */
    private val _isSeekable: Flow<Boolean> = playerController.metadata.map {
        it.mediaType != null && it.mediaType != MediaMetadata.MEDIA_TYPE_RADIO_STATION
    }
    private val _isPlaying = playerController.isPlaying

    data class State(
        val event: Event = Event.None,
        val title: String? = null,
        val subtitle: String? = null,
        val totalTime: Long = 1L,
        val progress: Long = 0L,
        val image: String? = null,
        val bufferPercent: Int = 0,
        val playbackState: Int = Player.STATE_IDLE,
        val isPlaying: Boolean = false,
        val isSeekable: Boolean = false
    )

    /**
     * The vararg combine overload passes the latest values as an array in the order listed here,
     * so the indexes in the casts below must match this list. combine emits only after all ten
     * flows have emitted once, and until then the initial State() is shown. WhileSubscribed keeps
     * collecting for 5000 ms after the last collector leaves.
     */
    val state = combine(
        _title,
        _subtitle,
        _totalTime,
        _progress,
        _image,
        _bufferPercent,
        _playbackState,
        _isPlaying,
        _isSeekable,
        _events
    ) {
        State(
            title = it[0] as String?,
            subtitle = it[1] as String?,
            totalTime = it[2] as Long,
            progress = it[3] as Long,
            image = it[4] as String?,
            bufferPercent = it[5] as Int,
            playbackState = it[6] as Int,
            isPlaying = it[7] as Boolean,
            isSeekable = it[8] as Boolean,
            event = it[9] as Event
        )
    }.catch { e ->
        if (e !is CancellationException) {
            // Cancellation is left out so that stopping collection is not reported as a failure.
            Extensions.throwOrRecord(IllegalStateException("Player state fails", e))
        }
        // After an upstream failure, the flow ends by emitting a Close event. The screen is told
        // to leave instead of showing stale values.
        emit(State(event = Event.Close))
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = State()
    )

    /**
     * Only the first current media id is read. If the controller already holds mediaUid, playback
     * is left untouched, so reopening the screen for the playing item does not restart it.
     */
    init {
        with(Throttle) {
            viewModelScope.launchSingle(Dispatchers.Main) {
                val playerMedia = playerController.mediaId.first()
                if (!playerMedia.equals(mediaUid)) {
                    playerController.addMedia(mediaUid)
                    playerController.play()
                }
            }
        }
    }

    sealed class Action {
        data object OnPlayback : Action()
        data object OnTimeMinus : Action()
        data object OnTimePlus : Action()
        data object OnEventFired : Action()
        data object OnClose : Action()
        data class UpdateProgress(val progress: Long) : Action()
        data object OnResume : Action()
    }

    /**
     * Acts on the current playback state. IDLE loads mediaUid and plays, READY toggles between
     * pause and play, and ENDED rewinds to 0 and plays. STATE_BUFFERING matches no branch, so a
     * press while buffering does nothing.
     */
    private fun updatePlayback() {
        with(Throttle) {
            viewModelScope.launchSingle(Dispatchers.Main) {
                try {
                    when (playerController.playbackState.first()) {
                        Player.STATE_IDLE -> {
                            playerController.addMedia(mediaUid)
                            playerController.play()
                        }

                        Player.STATE_READY -> {
                            val isPlaying = playerController.isPlaying.first()
                            if (isPlaying) {
                                playerController.pause()
                            } else {
                                playerController.play()
                            }
                        }

                        Player.STATE_ENDED -> {
                            playerController.setPosition(0L)
                            playerController.play()
                        }
                    }
                } catch (throwable: Throwable) {
                    if (throwable !is CancellationException) {
                        // Failures other than cancellation are wrapped with a label and passed on,
                        // not rethrown inside the coroutine.
                        Extensions.throwOrRecord(Exception("onActionButtonPressed", throwable))
                    }
                }
            }
        }
    }

    val action: (Action) -> Unit = { action ->
        when (action) {
            is Action.UpdateProgress -> playerController.setPosition(action.progress)
            Action.OnClose -> {
                with(Throttle) {
                    viewModelScope.launchSingle {
                        _events.emit(Event.Close)
                    }
                }
            }

            // This uses plain launch, unlike OnClose, so the reset does not go through Throttle.
            Action.OnEventFired -> viewModelScope.launch {
                _events.emit(Event.None)
            }

            Action.OnPlayback -> updatePlayback()
            Action.OnTimeMinus -> playerController.minus()
            Action.OnTimePlus -> playerController.plus()
            // A new request is enqueued on every OnResume, so each resume of the screen schedules
            // its own work.
            Action.OnResume -> workManager.enqueue(TrackPageWorker.getRequest("Player"))
        }
    }
}
