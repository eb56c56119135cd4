package de.obvolor.radioapplication.ui.tvScreens.usercentrics

import androidx.lifecycle.ViewModel
import com.usercentrics.sdk.UsercentricsServiceConsent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The consent banner is answered in the SDK's own dialog; this only leads on afterwards. */
class UsercentricsTvViewModel : ViewModel() {

    /**
     * The event stays in the state until the screen sends OnEventFired.
     */
    data class State(val event: Event = Event.None)

    sealed class Event {
        data object None : Event()
        data object NavigateNext : Event()
    }

    sealed class Actions {
        data object OnResume : Actions()
        data object OnEventFired : Actions()
        data class OnConsents(val consents: List<UsercentricsServiceConsent>) : Actions()
    }

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    /**
     * A val lambda, so it can be handed to the screen as its action parameter directly.
     */
    val action: (Actions) -> Unit = {
        when (it) {
            Actions.OnResume -> Unit
            // Resetting to State() sets the event back to None, so a later OnConsents is a real
            // change that reruns the screen's effect.
            Actions.OnEventFired -> _state.value = State()
            // The SDK has stored the answer; the consents need no further handling here.
            is Actions.OnConsents -> _state.value = State(Event.NavigateNext)
        }
    }
}
