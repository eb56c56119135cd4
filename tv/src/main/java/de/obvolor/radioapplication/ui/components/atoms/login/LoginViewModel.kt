/*
 * Keeps the login link's UI state in a StateFlow. The screen sends Actions through the action
 * lambda, and each Action replaces the whole state. The screen observes the resulting one-shot
 * Event and then acknowledges it.
 */
package de.obvolor.radioapplication.ui.components.atoms.login

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Behind the login link. This project has no account service, so a login attempt reports an error. */
class LoginViewModel : ViewModel() {

    data class States(val event: Events = Events.None)

    sealed class Events {
        data object None : Events()
        data class ShowError(val message: String) : Events()
    }

    sealed class Actions {
        data object OnEventFired : Actions()
        data object LoginPressed : Actions()
    }

    private val _states = MutableStateFlow(States())
    val states: StateFlow<States> = _states

    val action: (Actions) -> Unit = {
        _states.value = when (it) {
            // The screen sends this after it has shown an event, so a later collection of the
            // state does not show the same error again.
            Actions.OnEventFired -> States(Events.None)
            // Every press builds an equal States value, and StateFlow skips equal values. A second
            // press while the error is still pending therefore emits nothing new.
            Actions.LoginPressed -> States(Events.ShowError("No account service"))
        }
    }
}
