/*
 * Shows a register button backed by a RegisterViewModel that lives in a Koin scope. The public
 * composable gets the "register" scope, links it to the hosting activity's scope, closes it when
 * the button leaves composition, and resolves the view model from it. The private composable
 * renders the button, sends LoginPressed on click, and shows ShowError events as a toast before
 * reporting OnEventFired back.
 */
package de.obvolor.radioapplication.ui.components.atoms.register

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.features.TvActivity
import de.obvolor.radioapplication.ui.components.atoms.ButtonText
import org.koin.compose.getKoin
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.qualifier.named

/**
 * Register button for the app.
 */
@Composable
fun RegisterButton(modifier: Modifier = Modifier) {
    // The fixed scope id means each recomposition asks Koin for the same "register" scope, so the
    // linking below also repeats on every recomposition.
    val koinRegisterScope = getKoin().getOrCreateScope("register", named("registerScope"))
    // Only RadioActivity and TvActivity hosts are accepted; in any other context, composing this
    // button throws.
    val activityScope = when (val activity = LocalContext.current) {
        is RadioActivity -> activity.scope
        is TvActivity -> activity.scope
        else -> throw Exception("Unknown Activity")
    }
    // Linking lets definitions in the register scope resolve dependencies declared in the activity
    // scope.
    koinRegisterScope.linkTo(activityScope)
    // Keyed on Unit, so the cleanup is registered once and runs only when the button leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose { koinRegisterScope.close() }
    }

    val vm = koinViewModel<RegisterViewModel>(scope = koinRegisterScope)

    Register(
        modifier = modifier,
        text = stringResource(R.string.login_register),
        states = vm.states.collectAsStateWithLifecycle().value,
        action = vm.action
    )
}

@Composable
private fun Register(
    modifier: Modifier,
    text: String,
    states: RegisterViewModel.States,
    action: (RegisterViewModel.Actions) -> Unit,
) {

    val context = LocalContext.current
    // Consumes one-shot events from the view model
    LaunchedEffect(states.event) {
        // The effect restarts only when states.event changes, so each distinct event is handled
        // once.
        when (val event = states.event) {
            RegisterViewModel.Events.None -> return@LaunchedEffect
            is RegisterViewModel.Events.ShowError -> {
                Toast.makeText(context, event.message, Toast.LENGTH_LONG).show()
                // Reporting the event as fired tells the view model the toast has been shown.
                action(RegisterViewModel.Actions.OnEventFired)
            }
        }
    }

    ButtonText(
        text = text,
        modifier = modifier,
        onClick = {
            action(RegisterViewModel.Actions.LoginPressed)
        }
    )
}
