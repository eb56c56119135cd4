/*
 * Holds the first-login screen's state in a StateFlow. A skip press sets a NavigateToNext event,
 * the screen navigates and then sends OnEventFired to reset the event to None. The login flag
 * starts false and no action here changes it.
 */
package de.obvolor.radioapplication.ui.screens.firstlogin

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/** State of the first-login screen; this project has no account service, so nobody is logged in. */
class FirstLoginViewModel : ViewModel() {

    /**
     * isUserLogged is private, so callers read it only through isLogged(). copy() in the actions
     * below keeps whatever value it holds.
     */
    data class State(val event: Event = Event.None, private val isUserLogged: Boolean = false) {
        fun isLogged(): Boolean = isUserLogged
    }

    sealed class Event {
        data object None : Event()
        data object NavigateToNext : Event()
    }

    sealed class Actions {
        data object OnEventFired : Actions()
        data object OnSkipPressed : Actions()
    }

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    val action: (Actions) -> Unit = { action ->
        when (action) {
            // update applies the copy atomically against the current value, so only the event
            // changes.
            Actions.OnEventFired -> _state.update { it.copy(event = Event.None) }
            Actions.OnSkipPressed -> _state.update { it.copy(event = Event.NavigateToNext) }
        }
    }
}
