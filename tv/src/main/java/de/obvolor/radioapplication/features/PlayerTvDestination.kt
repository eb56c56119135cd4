/*
 * Renders the TV player for one navigation entry. It gets or creates the Koin scope with id
 * "playerTv" and links it to the scope of the hosting RadioActivity or TvActivity; any other
 * context throws. It then resolves PlayerTvViewModel in that scope with the entry's ID argument.
 * The view model's state is collected with lifecycle awareness and passed, together with its
 * action, to PlayerTvScreen.
 */
package de.obvolor.radioapplication.features

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import de.obvolor.radioapplication.ui.tvScreens.player.PlayerTvScreen
import de.obvolor.radioapplication.ui.tvScreens.player.PlayerTvViewModel
import org.koin.compose.getKoin
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/** Navigation destination showing the TV player for the entry's "ARG_ID" argument. */
internal val playerTvDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { entry ->
        val scope = getKoin().getOrCreateScope("playerTv", named("playerTvScope"))
        // The player scope is linked to the scope of the hosting activity
        val activityScope = when (val context = LocalContext.current) {
            is RadioActivity -> context.scope
            is TvActivity -> context.scope
            else -> throw Exception("Unknown Activity")
        }
        scope.linkTo(activityScope)
        DisposableEffect(Unit) {
            // Keyed on Unit, the effect is set up once when the destination enters composition,
            // and the scope is closed when it leaves.
            onDispose { scope.close() }
        }
        val viewModel = koinViewModel<PlayerTvViewModel>(scope = scope) {
            // The !! throws if the entry has no argument bundle; a bundle without ARG_ID passes an
            // empty string as the id.
            parametersOf(entry.arguments!!.getString("ARG_ID", ""))
        }
        val state by viewModel.state.collectAsStateWithLifecycle()
        PlayerTvScreen(viewModel.action, state)
    }
