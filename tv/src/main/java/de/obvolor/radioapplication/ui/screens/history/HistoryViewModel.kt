/*
 * Keeps the history screen's state in a StateFlow driven by the action lambda. Back presses and
 * login-gated media presses become one-shot events. The screen reacts to each event and then sends
 * OnEventFired to reset it to None.
 */
package de.obvolor.radioapplication.ui.screens.history

import androidx.lifecycle.ViewModel
import de.obvolor.domain.model.PageElement
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * State of the history screen. Its host, which fills the list and plays media, is not part of
 * this project, so only the navigation events are produced here.
 */
class HistoryViewModel : ViewModel() {

    /**
     * Defaults give an empty list, nothing playing, login disabled and no logged-in user.
     */
    data class State(
        val event: Event = Event.None,
        val title: String? = null,
        val items: List<PageElement.Element.Audio> = emptyList(),
        val isPlaying: Boolean = false,
        val mediaInPlayerId: String? = null,
        val isLoginEnabled: Boolean = false,
        val isUserLogged: Boolean = false,
    )

    sealed class Event {
        data object None : Event()
        data object NavigateBack : Event()
        data class NavigateToLoginWall(val uid: String) : Event()
    }

    sealed class Action {
        data object OnResume : Action()
        data object OnEventFired : Action()
        data object OnBackPressed : Action()
        data class OnMediaPressed(val item: PageElement.Element.Audio) : Action()
    }

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    val action: (Action) -> Unit = { action ->
        when (action) {
            // Resume is accepted but leaves the state as it is.
            Action.OnResume -> Unit
            Action.OnEventFired -> _state.update { it.copy(event = Event.None) }
            Action.OnBackPressed -> _state.update { it.copy(event = Event.NavigateBack) }
            is Action.OnMediaPressed -> _state.update {
                // The login wall is raised only when all three hold. Example: login enabled, user
                // not logged in, and an item with isRequiredLogin true gives
                // NavigateToLoginWall(item.uid). With the defaults (login disabled), the state is
                // returned unchanged and StateFlow emits nothing.
                if (it.isLoginEnabled && !it.isUserLogged && action.item.isRequiredLogin) {
                    it.copy(event = Event.NavigateToLoginWall(action.item.uid))
                } else it
            }
        }
    }
}
