/*
 * Draws the TV splash screen from a view-model state and reports lifecycle and button events back
 * through action. One-shot events in state.event are turned into navigation and then acknowledged
 * with OnEventFired. Everything else is flag-driven overlays stacked in one Box: the animated
 * logo, the continue and block dialogs, a retry bar, and the Play Services error dialog or
 * warnings. ButtonTv and SnackBarTv are the focusable button and dark message bar used to build
 * the retry bar and the warnings.
 */
package de.obvolor.radioapplication.ui.tvScreens.splash

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Glow
import androidx.tv.material3.Text
import com.google.android.gms.common.GoogleApiAvailability
import com.usercentrics.sdk.Usercentrics
import de.obvolor.data.utils.Extensions
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.TvActivity
import de.obvolor.radioapplication.ui.components.ImageLogo
import de.obvolor.radioapplication.ui.theme.LocalSettings
import de.obvolor.radioapplication.utils.ifElse
import kotlinx.coroutines.delay

/**
 * Stateless screen: every visual change comes from a new state, and every user or lifecycle input
 * leaves only through action or navigate.
 */
@Composable
fun SplashScreenTv(
    navigate: (TvActivity.Destination) -> Unit,
    state: SplashTvViewModel.State,
    action: (SplashTvViewModel.Actions) -> Unit,
) {
    // Fires on every resume, not just the first composition, so the view model hears about each
    // return to the foreground.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        action(SplashTvViewModel.Actions.OnResume)
    }

    val overlay = MaterialTheme.colorScheme.primaryContainer

    val context = LocalContext.current
    // Keyed on state.event, so the block restarts whenever the event changes; the same event value
    // arriving twice in a row does not retrigger it.
    LaunchedEffect(state.event) {
        when(state.event) {
            // The early return skips the OnEventFired report, so only real events (LeaveTheApp,
            // NavigateNext) are acknowledged.
            SplashTvViewModel.Event.None -> return@LaunchedEffect
            // Leaving the app is expressed as the ToBack destination.
            SplashTvViewModel.Event.LeaveTheApp -> navigate(TvActivity.Destination.ToBack)
            SplashTvViewModel.Event.NavigateNext -> {
                // Navigation waits for the Usercentrics SDK: the consent screen is shown only when
                // consent must be collected, otherwise Home. On failure the error is recorded and
                // Home is shown.
                Usercentrics.isReady(
                    onSuccess = { userResponse ->
                        if (userResponse.shouldCollectConsent) {
                            navigate(TvActivity.Destination.ToUsercentrics)
                        } else {
                            navigate(TvActivity.Destination.ToHome)
                        }
                    },
                    onFailure = {
                        Extensions.throwOrRecord(Exception("userResponse is null", it))
                        navigate(TvActivity.Destination.ToHome)
                    }
                )

            }
        }
        // Runs as soon as the when block finishes; for NavigateNext it does not wait for the
        // isReady callbacks to navigate.
        action(SplashTvViewModel.Actions.OnEventFired)
    }

    // Children are drawn in declaration order, so the dialogs, the retry bar and the warnings
    // declared later appear on top of the logo.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(overlay),
        contentAlignment = Alignment.TopStart,
    ) {

        //Logo & RTL Squares
        AnimatedVisibility(
            visible = state.showLogo == SplashTvViewModel.LogoAnimationState.Enter,
            modifier = Modifier
                .fillMaxWidth(0.3F)
                .align(Alignment.Center),
            enter = fadeIn(
                animationSpec = tween(
                    SplashTvViewModel.ANIMATE_LOGO_ENTRANCE,
                    easing = LinearOutSlowInEasing
                )
            ) + scaleIn(
                animationSpec = tween(
                    SplashTvViewModel.ANIMATE_LOGO_ENTRANCE,
                    easing = LinearOutSlowInEasing
                ),
                initialScale = 2.1F
            ),
            exit = when (state.showLogo) {
                // Only FadeOutExit fades the logo out over ANIMATE_LOGO_EXIT ms; any other
                // non-Enter value removes it without animation. On entry it fades in while
                // shrinking from 2.1x to its normal size over ANIMATE_LOGO_ENTRANCE ms.
                SplashTvViewModel.LogoAnimationState.FadeOutExit ->
                    fadeOut(tween(SplashTvViewModel.ANIMATE_LOGO_EXIT, easing = FastOutLinearInEasing))
                else -> ExitTransition.None
            },
        ) {
            ImageLogo(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
            )
            // The squares animate only while state.showBuffer is true, independently of the logo's
            // own visibility.
            RTLSquares(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                animate = state.showBuffer,
            )
        }


        // Has no exit transition, so clearing showContinueDialog removes the dialog at once; its
        // button reports OnContinuePressed.
        AnimatedVisibility(
            visible = state.showContinueDialog ,
            enter = fadeIn(tween(400)),
            exit = ExitTransition.None,
        ) {
            FullScreenDialog(
                buttonClick = { action(SplashTvViewModel.Actions.OnContinuePressed) },
                iconPainter = painterResource(id= R.drawable.ic_info),
                title = stringResource(R.string.continue_title),
                subtitle = stringResource(R.string.continue_subtitle),
                bottom = stringResource(R.string.continue_button),
            )
        }
        // Same pattern for the block dialog, which reports OnBlockPressed. If both flags are set,
        // this one is drawn above the continue dialog.
        AnimatedVisibility(
            visible = state.showBlockDialog,
            enter = fadeIn(tween(400)),
            exit = ExitTransition.None,
        ) {
            FullScreenDialog(
                buttonClick = { action(SplashTvViewModel.Actions.OnBlockPressed) },
                iconPainter = painterResource(id= R.drawable.warning),
                title = stringResource(R.string.block_title),
                subtitle = stringResource(R.string.block_subtitle),
                bottom = stringResource(R.string.block_button),
            )
        }
        // The bar fades in over 400 ms while sliding up from a ninth of its own height below its
        // resting place; for a 90 px tall bar it starts 10 px lower (integer division).
        AnimatedVisibility(
            modifier = Modifier
                .padding(bottom = 16.dp)
                .align(Alignment.BottomCenter),
            visible = state.errorFetchData,
            enter = fadeIn(tween(400)) + slideInVertically(
                animationSpec = tween(400)) { fullHeight -> fullHeight/9 },
            exit = ExitTransition.None,
        ) {
            SnackBarTv(
                text = "Technisches Problem aufgetreten. Bitte erneut probieren.",
            ) {
                // remember keeps one requester across recompositions, so the focus request below
                // targets the same button that received it.
                val requester = remember { FocusRequester() }
                ButtonTv(
                    modifier = Modifier.padding(start = 32.dp),
                    text = "Retry",
                    requester = requester,
                    onClick = { action(SplashTvViewModel.Actions.OnRetry) }
                )
                // Runs once each time the retry bar enters composition. It waits 200 ms, inside
                // the 400 ms fade-in, then puts D-pad focus on Retry so a single confirm press
                // sends OnRetry.
                LaunchedEffect(Unit) {
                    delay(200)
                    requester.requestFocus()
                }
            }
        }
        // The Play Services dialog is built once per error code, shown while the error is set and
        // dismissed when it leaves the composition. The request code 0 is passed to getErrorDialog.
        if (state.errorPlayServices != null) {
            // Requires the screen to be hosted directly in an Activity context, because
            // getErrorDialog needs an Activity.
            val activity = LocalContext.current as Activity
            val errorDialog = remember(state.errorPlayServices) { GoogleApiAvailability.getInstance().getErrorDialog(
                activity,
                state.errorPlayServices!!,
                0) }
            // getErrorDialog may return null; in that case the problem is recorded and the generic
            // Play Services warning is shown instead of a dialog.
            if(errorDialog != null) {
                // When the error code changes, the old dialog's onDispose dismisses it before the
                // new one is shown; when the error is cleared, the dialog is dismissed as it
                // leaves composition.
                DisposableEffect(errorDialog) {
                    errorDialog.show()
                    onDispose { errorDialog.dismiss() }
                }
            } else {
                Extensions.throwOrRecord(Exception("GoogleApiAvailability: Error Dialog is null"))
                SnackBarTv(
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .align(Alignment.BottomCenter),
                    text = context.getString(R.string.no_google_play_services_warning),
                )
            }
        }
        // A separate flag for devices without Play Services, using the same bottom position and
        // text as the null-dialog fallback.
        if (state.errorNoPlayServices) {
            SnackBarTv(
                modifier = Modifier
                    .padding(bottom = 16.dp)
                    .align(Alignment.BottomCenter),
                text = context.getString(R.string.no_google_play_services_warning),
            )
        }
    }
}

/**
 * Focusable TV button with square corners on a dark grey container. When focused it gains a 1 dp
 * border and a 16 dp glow, both in the flavor title colour, and scales to 110%.
 */
@Composable
fun ButtonTv(
    modifier: Modifier = Modifier,
    text: String,
    requester: FocusRequester? = null,
    onClick: () -> Unit,
) {
    // A supplied requester is attached through a focusRequester modifier, so callers can move
    // focus to this button programmatically.
    val requesterModifier = modifier.ifElse(
        requester != null,
        requester?.let { Modifier.focusRequester(it) } ?: Modifier,
    )

    // The tv-material Surface handles D-pad focus and click and applies the focused border, glow
    // and scale given below.
    androidx.tv.material3.Surface(
        modifier = requesterModifier,
        onClick = onClick,
        shape = ClickableSurfaceDefaults.shape(
            shape = RoundedCornerShape(0.dp),
        ),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Color(0xFF313131),
        ),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(1.dp, LocalSettings.current.flavorColors.title),
                inset = 0.dp,
            )
        ),
        glow = ClickableSurfaceDefaults.glow(
            focusedGlow = Glow(
                elevationColor = LocalSettings.current.flavorColors.title,
                elevation = 16.dp,
            )
        ),
        scale = ClickableSurfaceDefaults.scale(
            focusedScale = 1.1F,
        ),
    ) {
        // Label text uses the same flavor title colour as the focus border and glow, padded 16 dp
        // horizontally and 8 dp vertically.
        Text(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            text = text,
            color = LocalSettings.current.flavorColors.title,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Dark grey message bar with a centred text and an optional trailing slot. Because content
 * defaults to empty, it can be used as a plain warning or, as in the retry bar, with an action
 * button.
 */
@Composable
fun SnackBarTv(
    modifier: Modifier = Modifier,
    text: String,
    content: @Composable () -> Unit = {}
) {
    Row(
        modifier = modifier
            .background(Color(0xFF313131))
            .padding(
                vertical = 16.dp,
                horizontal = 32.dp,
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier,
            text = text,
            color = LocalSettings.current.flavorColors.title,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The slot is placed after the text in the same row and vertically centred with it.
        content()
    }
}
