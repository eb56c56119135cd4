package de.obvolor.radioapplication.ui.components.atoms.login

import kotlinx.coroutines.flow.FlowCollector

/**
 * This class is a helper class to cast a [LoginViewModel.Events] to a [LoginViewModel.States] and emit it to the given [collector].
 */
class EventsToStatesCollector<T>(private val collector: FlowCollector<LoginViewModel.States>) : FlowCollector<T> {

    /**
     * The unchecked cast throws ClassCastException when the upstream value is not a
     * LoginViewModel.Events, so only event flows may be collected through this.
     */
    override suspend fun emit(value: T) = collector.emit(LoginViewModel.States(value as LoginViewModel.Events))
}
