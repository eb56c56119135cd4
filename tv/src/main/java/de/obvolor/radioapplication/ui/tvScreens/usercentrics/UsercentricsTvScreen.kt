/*
 * Waits for the consent SDK to be ready, shows its TV banner with the app logo, and passes the
 * user's consents to the view model through action. The view model answers through state.event:
 * NavigateNext calls onDone, then reports OnEventFired.
 */
package de.obvolor.radioapplication.ui.tvScreens.usercentrics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsImage
import com.usercentrics.sdk.UsercentricsReadyStatus
import com.usercentrics.sdk.ui.tv.BannerSettings
import com.usercentrics.sdk.ui.tv.UsercentricsBanner
import de.obvolor.data.utils.Extensions
import de.obvolor.radioapplication.R

@Composable
fun UsercentricsTvScreen(
    onDone: () -> Unit,
    state: UsercentricsTvViewModel.State,
    action: (UsercentricsTvViewModel.Actions) -> Unit,
) {

    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        action(UsercentricsTvViewModel.Actions.OnResume)
    }

    // Keyed on state.event, so this reruns each time the event changes; None does nothing.
    LaunchedEffect(state.event) {
        when (state.event) {
            UsercentricsTvViewModel.Event.NavigateNext -> {
                onDone()
                // Sent after onDone so the view model learns the event was handled.
                action(UsercentricsTvViewModel.Actions.OnEventFired)
            }

            UsercentricsTvViewModel.Event.None -> {}
        }
    }

    val context = LocalContext.current
    val drawable = ContextCompat.getDrawable(context, R.drawable.ic_radio_logo)
    // The !! throws if the logo drawable cannot be loaded.
    val image: UsercentricsImage.ImageDrawable = UsercentricsImage.ImageDrawable(drawable!!)
    // Keyed on Unit, so the readiness check and banner run once per composition entry, not on
    // recomposition.
    LaunchedEffect(Unit) {
        Usercentrics.isReady(
            onSuccess = { ucStatus: UsercentricsReadyStatus ->
                val banner = UsercentricsBanner(context, BannerSettings(logo = image))
                banner.showFirstLayer { response ->
                    if (response != null) {
                        action(UsercentricsTvViewModel.Actions.OnConsents(response.consents))
                    } else {
                        // A null response sends no consents to the view model.
                        Extensions.throwOrRecord(Exception("userResponse is null"))
                    }
                }
            },
            onFailure = { e ->
                Extensions.throwOrRecord(Exception("userResponse is null", e))
            }
        )
    }
}
