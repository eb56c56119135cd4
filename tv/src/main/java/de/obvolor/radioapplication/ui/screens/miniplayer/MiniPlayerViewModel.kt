/*
 * Holds the mini player's display state in a StateFlow that the action lambda updates. Tapping the
 * mini player emits an OpenPlayer event, which the screen handles and then clears with
 * OnEventFired. The favourite flag is flipped locally, and the playback button leaves the state
 * alone.
 */
package de.obvolor.radioapplication.ui.screens.miniplayer

import androidx.lifecycle.ViewModel
import androidx.media3.common.Player
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * State of the mini player. Its host, which owns the player, is not part of this project, so
 * playback is left alone here; the events and the favourite flag are kept.
 */
class MiniPlayerViewModel : ViewModel() {

    /**
     * playbackState uses the Media3 Player state constants and starts at STATE_IDLE; title and
     * subtitle start empty rather than null.
     */
    data class MiniPlayerState(
        val event: Event = Event.None,
        val image: String? = null,
        val playbackState: Int = Player.STATE_IDLE,
        val isSeekable: Boolean = false,
        val isPlaying: Boolean = false,
        val title: String = "",
        val subtitle: String = "",
        val isFavoritesEnabled: Boolean = false,
        val isFavorite: Boolean = false,
    )

    sealed class Event {
        data object None : Event()
        data object OpenPlayer : Event()
        data class ShowLoginWall(val uid: String) : Event()
    }

    sealed class Action {
        data object OnEventFired : Action()
        data object OnMiniPlayerPressed : Action()
        data object OnPlaybackPressed : Action()
        data object OnFavoritesPressed : Action()
    }

    private val _state = MutableStateFlow(MiniPlayerState())
    val state: StateFlow<MiniPlayerState> = _state

    val action: (Action) -> Unit = { action ->
        when (action) {
            Action.OnEventFired -> _state.update { it.copy(event = Event.None) }
            Action.OnMiniPlayerPressed -> _state.update { it.copy(event = Event.OpenPlayer) }
            // Playback presses are accepted but leave the state unchanged.
            Action.OnPlaybackPressed -> Unit
            // Each press flips the flag: false becomes true, and a second press makes it false
            // again. isFavoritesEnabled is not consulted here.
            Action.OnFavoritesPressed -> _state.update { it.copy(isFavorite = !it.isFavorite) }
        }
    }
}
