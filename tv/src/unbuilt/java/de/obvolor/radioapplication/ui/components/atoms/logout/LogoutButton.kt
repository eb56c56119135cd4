/*
 * Shows a grey logout button backed by a LogoutViewModel resolved from a Koin "logout" scope. The
 * public composable gets that scope, links it to the hosting activity's scope, closes it on
 * disposal, and passes only the view model's action to the private composable, which sends
 * LogoutPressed on click.
 */
package de.obvolor.radioapplication.ui.components.atoms.logout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.features.TvActivity
import de.obvolor.radioapplication.ui.components.ButtonGrey
import org.koin.compose.getKoin
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.qualifier.named

/**
 * Logout button for the app.
 */
@Composable
fun LogoutButton(
    modifier: Modifier = Modifier,
    text: String,
) {

    val koinLogoutScope = getKoin().getOrCreateScope("logout", named("logoutScope"))
    // Any host other than RadioActivity or TvActivity makes this composable throw.
    val activityScope = when (val activity = LocalContext.current) {
        is RadioActivity -> activity.scope
        is TvActivity -> activity.scope
        else -> throw Exception("Unknown Activity")
    }
    // The link lets the logout scope resolve dependencies declared in the activity scope.
    koinLogoutScope.linkTo(activityScope)
    // The scope is closed once, when the button leaves composition.
    DisposableEffect(Unit) {
        onDispose { koinLogoutScope.close() }
    }

    val vm = koinViewModel<LogoutViewModel>(scope = koinLogoutScope)

    // No state is collected here, so the button does not recompose in response to the view model.
    LogoutButton(modifier = modifier, text = text, action = vm.action)
}

@Composable
private fun LogoutButton(
    modifier: Modifier,
    text: String,
    action: (LogoutViewModel.Actions) -> Unit,
) {

    ButtonGrey(
        text = text,
        modifier = modifier,
        onClick = {
            action(LogoutViewModel.Actions.LogoutPressed)
        }
    )
}
