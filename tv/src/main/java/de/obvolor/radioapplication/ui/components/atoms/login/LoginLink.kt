/*
 * Shows a sentence whose underlined tail starts a login, backed by a LoginViewModel that lives in
 * a Koin scope with the id "login". LoginLink gets or creates that scope and links it to the
 * hosting activity's scope. It closes the scope when it leaves composition and passes the view
 * model's collected state and action callback to the private Login composable. Login renders the
 * text and turns clicks on the underlined span into LoginPressed. It shows a ShowError event as a
 * toast, then reports OnEventFired back.
 */
package de.obvolor.radioapplication.ui.components.atoms.login

import android.widget.Toast
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.RadioActivity
import de.obvolor.radioapplication.features.TvActivity

import org.koin.compose.getKoin
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.qualifier.named

/**
 * Login holds no state of its own: what it shows comes from states, and every reaction goes out
 * through action.
 */
@Composable
private fun Login(
    modifier: Modifier = Modifier,
    states: LoginViewModel.States,
    action: (LoginViewModel.Actions) -> Unit
) {
    val primary = MaterialTheme.colorScheme.primary
    val text = stringResource(R.string.login_text)
    val clickableText = stringResource(R.string.login_text_clickable)
    // Built again when the theme color or either string changes.
    val annotatedString = remember(primary, text, clickableText) {
        buildAnnotatedString {
            // The trailing space keeps the plain text apart from the underlined link text.
            append("$text ")
            withStyle(
                style = SpanStyle(
                    color = primary,
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append(clickableText)
            }
        }
    }

    val context = LocalContext.current
    // Reruns whenever the event changes; a ShowError is shown, then acknowledged with OnEventFired
    // so it is not handled again.
    LaunchedEffect(states.event) {
        when (val event = states.event) {
            LoginViewModel.Events.None -> return@LaunchedEffect
            is LoginViewModel.Events.ShowError -> {
                Toast.makeText(context, event.message, Toast.LENGTH_LONG).show()
                action(LoginViewModel.Actions.OnEventFired)
            }
        }
    }
    ClickableText(
        text = annotatedString,
        modifier = modifier,
        style = MaterialTheme.typography.bodyMedium,
        onClick = remember(clickableText, action) { { offset ->
            val start = annotatedString.text.indexOf(clickableText)
            // With a 5-character text and a 6-character link, the full string is the text, a
            // space, then the link, so start is 6 and end is 12. Offsets 6 to 11 count as link
            // clicks.
            val end = start + clickableText.length
            // Only clicks on the underlined part trigger the login
            if (offset in start until end) {
                action(LoginViewModel.Actions.LoginPressed)
            }
        } }
    )

}

@Composable
fun LoginLink(
    modifier: Modifier = Modifier
) {
    // If a scope with this id already exists it is returned, so recompositions reuse the same
    // scope.
    val loginScope = getKoin().getOrCreateScope("login", named("loginScope"))
    // The login scope depends on the hosting activity's scope
    LocalContext.current.apply {
        // Inside apply the receiver is the context, so scope is the activity's own scope. Hosting
        // LoginLink in any other context throws.
        when(this) {
            is RadioActivity -> loginScope.linkTo(scope)
            is TvActivity -> loginScope.linkTo(scope)
            else -> throw Exception("Unknown Activity")
        }
    }
    // Keyed on Unit, so the scope is closed only once, when LoginLink leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            loginScope.close()
        }
    }
    // The view model is resolved from loginScope rather than from the activity, so it is tied to
    // that scope.
    val login = koinViewModel<LoginViewModel>(scope = loginScope)
    // States are collected only while the lifecycle is at least STARTED, and each new value
    // recomposes Login.
    Login(modifier, login.states.collectAsStateWithLifecycle().value, login.action)
}
