/*
 * Draws the TV home screen from a view-model State and reports user input back as Actions. The
 * selected slider item sets the background image, title and subtitle. A row of cards, a settings
 * icon and an optional now-playing card sit on top. Navigation events arriving in state.events are
 * forwarded to navigate and then acknowledged. The screen remembers which area last had focus
 * across recreation and moves focus back once the matching element has been laid out.
 */
package de.obvolor.radioapplication.ui.tvScreens.home

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.tv.material3.Text
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.features.TvActivity.Destination
import de.obvolor.radioapplication.ui.theme.LocalSettings
import de.obvolor.radioapplication.ui.tvScreens.home.HomeTvViewModel.Actions
import de.obvolor.radioapplication.ui.tvScreens.home.HomeTvViewModel.Events
import de.obvolor.radioapplication.ui.tvScreens.home.HomeTvViewModel.State
import de.obvolor.radioapplication.utils.AnimatedContent
import de.obvolor.radioapplication.utils.AnimatedVisibility
import de.obvolor.radioapplication.utils.ifElse

/**
 * Darkens the left and bottom edges so the texts stay readable on top of the background image.
 */
fun Modifier.immersiveListGradient(): Modifier {
    // Opaque base colour; both gradients fade it from alpha 1 to 0 instead of using different
    // colours.
    val color = Color(0xFF17181A)
    // The first brush runs left to right across the whole width (an infinite end offset resolves
    // to the drawn size): solid up to 20%, 0.6 alpha at 40%, clear at the right edge. The second
    // runs from the bottom (infinite y) to the top: solid up to 10%, nearly clear by 40%. It is
    // drawn over the first.
    return background(
        Brush.linearGradient(
            0.2f to color.copy(alpha = 1f),
            0.3f to color.copy(alpha = 0.8f),
            0.4f to color.copy(alpha = 0.6f),
            1f to color.copy(alpha = 0f),
            start = Offset(0f, 0f),
            end = Offset(Float.POSITIVE_INFINITY, 0f),
        )
    ).background(
        Brush.linearGradient(
            0.1f to color.copy(alpha = 1f),
            0.4f to color.copy(alpha = 0.1f),
            0.9f to color.copy(alpha = 0f),
            start = Offset(0f, Float.POSITIVE_INFINITY),
            end = Offset(0f, 0f),
        )
    )
}

/**
 * Maps an item uid to its slider card drawable. Any uid not listed throws, so every uid in
 * state.items must appear here.
 */
fun getCardImage(id: String): Int = when (id) {
    "225735" -> R.drawable.tv_livestream
    "225741" -> R.drawable.tv_80er
    "225743" -> R.drawable.tv_90er
    "225753" -> R.drawable.tv_greatest_hits
    "225755" -> R.drawable.tv_neue_hits
    "225767" -> R.drawable.tv_berlin_top_40
    "225793" -> R.drawable.tv_dj_mix
    "225802" -> R.drawable.tv_weihnachtsradio
    "644322" -> R.drawable.tv_entdecke_neue_musik
    "644334" -> R.drawable.tv_dance_hits
    "644344" -> R.drawable.tv_brandenburgs_top_40
    else -> throw Exception("Id: $id not found")
}

/**
 * Same uid set as getCardImage, but returns the large background drawable. The livestream entry
 * reuses its card drawable instead of a separate background. Unknown uids throw.
 */
fun getBgImage(id: String): Int = when (id) {
    "225735" -> R.drawable.tv_livestream
    "225741" -> R.drawable.tv_80er_bg
    "225743" -> R.drawable.tv_90er_bg
    "225753" -> R.drawable.tv_greatest_hits_bg
    "225755" -> R.drawable.tv_neue_hits_bg
    "225767" -> R.drawable.tv_berlin_top_40_bg
    "225793" -> R.drawable.tv_dj_mix_bg
    "225802" -> R.drawable.tv_weihnachtsradio_bg
    "644322" -> R.drawable.tv_entdecke_neue_musik_bg
    "644334" -> R.drawable.tv_dance_hits_bg
    "644344" -> R.drawable.tv_brandenburgs_top_40_bg
    else -> throw Exception("Id: $id not found")
}

/**
 * Stateless screen: everything shown comes from state, and every interaction goes out through
 * action or navigate.
 */
@Composable
fun HomeTvScreen(
    navigate: (Destination) -> Unit,
    state: State,
    action: (Actions) -> Unit,
) {

    // Sends OnResume each time the lifecycle reaches ON_RESUME, including when returning from the
    // player.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        action(Actions.OnResume)
    }
    // Keyed on the event object, so this reruns whenever state.events changes. After navigating to
    // the player it sends OnEventFired, marking the event as handled.
    LaunchedEffect(state.events) {
        when (val event = state.events) {
            is Events.NavigateToPlayer -> {
                navigate(Destination.ToPlayer(event.uid))
                action(Actions.OnEventFired)
            }

            Events.None -> Unit
        }
    }

    // Saveable so the last focused area (slider, settings icon or now-playing card) survives
    // recreation and navigation back. It starts at SLIDER.
    var focusedIndex by rememberSaveable {
        mutableStateOf(FocusHome.SLIDER)
    }
    val sliderFocus = remember { FocusRequester() }
    val nowFocus = remember { FocusRequester() }
    val settingsFocus = remember { FocusRequester() }

    // Both flags start false and become true from onGloballyPositioned. The restore effects at the
    // bottom wait for them, so requestFocus is only called on an element that is already laid out.
    var isSliderFocusReady by remember { mutableStateOf(false) }
    var isNowFocusReady by remember { mutableStateOf(false) }

    // Holds the direction of the last slider move. The background transition uses it to pick a +10
    // or -10 px slide offset.
    var isForward by remember {
        mutableStateOf(false)
    }

    // Nothing is drawn for an empty list, and the focus-restore effects below are skipped too.
    // This also keeps state.items[state.sliderIndex] from running on an empty list. The remembered
    // values above are still created first on every pass.
    if (state.items.isEmpty()) {
        return
    }

    Box(Modifier.fillMaxSize()) {

        val context = LocalContext.current
        // Holds the measured size of the background area, which fills 80% width and 90% height at
        // top end. It is Zero before the first measure, so the image request clamps each side to
        // at least 1 px rather than asking Coil for a zero size.
        var imageSize by remember { mutableStateOf(IntSize.Zero) }

        /**
         * Background Image
         */
        AnimatedContent(
            targetState = getBgImage(state.items[state.sliderIndex].uid),
            modifier = Modifier
                .fillMaxWidth(0.8f)
                .fillMaxHeight(0.9f)
                .align(Alignment.TopEnd)
                .onSizeChanged { imageSize = it },
            fadeIn(
                tween(
                    durationMillis = 400,
                )
            ) + slideInHorizontally(
                tween(
                    durationMillis = 800,
                )
            ) { 10 },
            transitionSpec = {
                ContentTransform(
                    fadeIn(
                        tween(
                            durationMillis = 400,
                        )
                    ) + slideInHorizontally(
                        tween(
                            durationMillis = 800,
                        )
                    ) { if (isForward) 10 else -10 },
                    fadeOut(
                        tween(
                            durationMillis = 800,
                        ),
                        targetAlpha = 0.5f
                    )
                )
            }, label = "",
        ) { animatedImage ->
            val imgPainter = rememberAsyncImagePainter(
                ImageRequest.Builder(context)
                    .data(animatedImage)
                    .size(
                        width = maxOf(imageSize.width, 1),
                        height = maxOf(imageSize.height, 1)
                    )
                    .build()
            )
            // Crop fills the measured box and cuts off the overflow. The painter loads the
            // drawable asynchronously at the measured size.
            Image(
                painter = imgPainter,
                contentDescription = "Background image",
                modifier = Modifier,
                contentScale = ContentScale.Crop,
            )
        }

        /**
         * Infos
         */
        AnimatedContent(
            targetState = state.sliderIndex,
            modifier = Modifier
                .fillMaxSize()
                .immersiveListGradient(),
            fadeIn(tween(durationMillis = 400)),
            transitionSpec = {
                ContentTransform(
                    fadeIn(tween(durationMillis = 400)),
                    fadeOut(
                        tween(
                            durationMillis = 200
                        )
                    )
                )
            }, label = "",
        ) { animatedIndex ->

            Column(
                Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 58.dp, top = 96.dp)
                    .width(480.dp)
                    .wrapContentHeight()
            ) {
                // The text reads animatedIndex, not state.sliderIndex, so the outgoing content
                // keeps its own title during its 200 ms fade-out while the new one fades in over
                // 400 ms.
                Text(
                    text = state.items[animatedIndex].title,
                    style = MaterialTheme.typography.headlineLarge,
                    color = LocalSettings.current.flavorColors.title,
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Clipped to two lines with an ellipsis so long subtitles keep a fixed block
                // height inside the 480 dp column.
                Text(
                    text = state.items[animatedIndex].subTitle,
                    style = MaterialTheme.typography.bodyLarge,
                    color = LocalSettings.current.flavorColors.subtitle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }

        /**
         * Settings Icon
         */
        AnimatedVisibility(
            modifier = Modifier
                .align(Alignment.TopEnd),
            visible = true, enter = fadeIn(
                tween(durationMillis = 4000)
            )
        ) {
            // Clicking navigates to the Usercentrics destination. Gaining focus records
            // SETTING_ICON. The wrapper is always visible, so the 4 s fade-in plays only when the
            // screen first appears.
            SettingIcon(
                Modifier,
                onClick = { navigate(Destination.ToUsercentrics) },
                settingsFocus,
                onFocus = {
                    focusedIndex = FocusHome.SETTING_ICON
                }
            )
        }

        /**
         * Slider
         */
        Slider(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(bottom = 24.dp)
                .onGloballyPositioned {
                    // Fires on every placement, but only the false-to-true change restarts the
                    // slider focus-restore effect.
                    isSliderFocusReady = true
                },
            items = state.items,
            focusRequester = sliderFocus,
        ) { index, item ->

            /**
             * The currently selected card carries the slider focus requester
             */
            SliderCard(
                modifier = Modifier
                    .width(196.dp)
                    .aspectRatio(16f / 9f)
                    .ifElse(
                        index == state.sliderIndex,
                        Modifier.focusRequester(sliderFocus),
                    )
                    .onFocusChanged {
                        // Only the card that is gaining focus acts. For example, moving from card
                        // 2 to card 3 compares 3 > 2 against the old index before the update,
                        // giving isForward = true.
                        if (it.isFocused) {

                            isForward = index > state.sliderIndex

                            // Updating the index moves the sliderFocus requester to this card on
                            // the next composition. That keeps later requestFocus calls and the
                            // now-playing card's "down" target on the selected card.
                            action(Actions.UpdateSliderIndex(index))
                            focusedIndex = FocusHome.SLIDER
                        }
                    }
                    .ifElse(
                        index == state.items.size - 1,
                        Modifier.focusProperties {
                            // On the last card, right is blocked so focus cannot leave the row. Up
                            // goes to the now-playing card when a player image exists, otherwise
                            // to the settings icon.
                            right = FocusRequester.Cancel
                            up = if (state.playerImage != null) nowFocus else settingsFocus
                        }
                    ),
                image = getCardImage(item.uid),
                onClick = {
                    action(Actions.OnItemPressed(item.uid))
                },

                )
        }

        /**
         * Currently playing card
         *
         */
        AnimatedVisibility(
            visible = state.playerImage != null,
            modifier = Modifier
                .align(Alignment.TopStart),
            enter = fadeIn(
                tween(durationMillis = 400, 200)
            ) + slideInHorizontally(
                tween(durationMillis = 800, 200)
            ) { 20 },
            EnterTransition.None,
            exit = ExitTransition.None
        ) {
            // The card is shown only while playerImage is non-null. It appears after a 200 ms
            // delay with a fade and a 20 px slide, and it disappears immediately with no exit
            // animation.
            NowPlayingCard(
                modifier = Modifier
                    .padding(horizontal = 58.dp, vertical = 24.dp)
                    .width(240.dp)
                    .wrapContentHeight()
                    .focusProperties {
                        // Up is blocked at the top of the screen. Down returns to whichever slider
                        // card currently holds sliderFocus, the selected one.
                        up = FocusRequester.Cancel
                        down = sliderFocus
                    }
                    .onGloballyPositioned { isNowFocusReady = true },
                image = state.playerImage!!,
                song = state.playerSong,
                radio = state.playerRadio,
                onClick = {
                    action(Actions.OnItemPressed(state.mediaInPlayerId!!))
                },
                onFocus = {
                    focusedIndex = FocusHome.NOW_PLAYING
                },
                nowFocus
            )
        }
    }

    /**
     * Once laid out, move the focus back to the element that had it last
     */
    LaunchedEffect(isNowFocusReady) {

        // Restores focus to the now-playing card only if it had focus last. The saved index
        // outlives the card, but the ready flag is set only once it is laid out.
        if (isNowFocusReady && focusedIndex == FocusHome.NOW_PLAYING) {
            nowFocus.requestFocus()
        }
    }
    LaunchedEffect(isSliderFocusReady) {

        // Settings-icon focus is also restored to the slider, not to the icon. SLIDER is the
        // default, so a fresh screen starts with the selected card focused.
        if (isSliderFocusReady && listOf(FocusHome.SETTING_ICON, FocusHome.SLIDER).contains(
                focusedIndex
            )
        ) {
            sliderFocus.requestFocus()
        }
    }
}
