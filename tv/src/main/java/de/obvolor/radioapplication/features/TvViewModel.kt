package de.obvolor.radioapplication.features

import androidx.lifecycle.ViewModel
import de.obvolor.radioapplication.features.services.player.PlayerController

/** Follows the TV activity's visibility: the player exists while the activity is started. */
class TvViewModel(private val playerController: PlayerController) : ViewModel() {

    sealed class Actions {
        data object OnStart : Actions()
        data object OnStop : Actions()
    }

    /**
     * Start connects and stop releases, so no player exists while the activity is stopped.
     */
    val action: (Actions) -> Unit = {
        when (it) {
            Actions.OnStart -> playerController.connect()
            Actions.OnStop -> playerController.release()
        }
    }
}
