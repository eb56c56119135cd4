package de.obvolor.radioapplication.ui.navigation

/**
 * Navigation of the phone screens. Their host is not part of this project, so only the
 * destinations they ask for are declared here; nothing routes them.
 */
class RadioNavigationImpl {

    sealed class Destination {
        data object ToNext : Destination()
        data class ToLoginWall(val uid: String) : Destination()
        /**
         * ToBack is a plain class, not a data object, so two instances never compare equal and
         * each one is a new value.
         */
        class ToBack : Destination()
        data object ToPlayer : Destination()
    }
}
