/*
 * Renders a focusable TV card that shows the current song and station beside a station image and a
 * looping equalizer animation. Focus handling comes first: the supplied FocusRequester and a focus
 * listener are chained onto the caller's modifier, so the caller can move focus here and is told
 * when focus arrives. The TV Surface handles clicks and the focused look, while its Row paints a
 * gradient and lays out the image, the text column and the animation from left to right. Changes
 * to song or radio are animated with staggered fade-ins, so the title appears before the subtitle.
 */
package de.obvolor.radioapplication.ui.tvScreens.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Glow
import androidx.tv.material3.Surface

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale

import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty

import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.LocalSettings

/**
 * The card draws whatever image, song and radio it is given, and onClick and onFocus go straight
 * to the caller.
 */
@Composable
fun NowPlayingCard(
    modifier: Modifier = Modifier,
    image: String,
    song: String,
    radio: String,
    onClick: () -> Unit,
    onFocus: () -> Unit,
    focusRequester: FocusRequester
) {

    // The focusRequester is chained onto the caller's modifier so focus can be requested from
    // outside. The listener reacts only when focus is gained; losing focus calls nothing.
    val updatedModifier = modifier
        .focusRequester(focusRequester)
        .onFocusChanged { focusState ->
            if (focusState.isFocused) {
                onFocus()
            }
        }

    // The container stays transparent in both states so the Row's gradient shows through. On focus
    // the card scales to 1.1, gets a 2 dp white border and a 16 dp white glow. The corner radius
    // is 16 dp or 0 dp depending on LocalSettings.hasRoundCorners.
    Surface(
        onClick = onClick,
        modifier = updatedModifier,
        shape = ClickableSurfaceDefaults.shape(
            shape = RoundedCornerShape(if (LocalSettings.current.hasRoundCorners) 16.dp else 0.dp)
        ),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = Color.Transparent,
            focusedContainerColor = Color.Transparent,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.1f),
        border = ClickableSurfaceDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(2.dp, Color.White),
                inset = 0.dp
            )
        ),
        glow = ClickableSurfaceDefaults.glow(
            focusedGlow = Glow(
                elevationColor = Color.White,
                elevation = 16.dp
            )
        )
    ) {
        val primary = MaterialTheme.colorScheme.primary
        val secondary = MaterialTheme.colorScheme.primaryContainer
        // Because remember has no keys, the brush keeps the primaryContainer color read on first
        // composition. Ending at Offset.Infinite makes the gradient run diagonally from the
        // top-left corner to the bottom-right corner of the area it fills.
        val backgroundBrush = remember {
            Brush.linearGradient(
                colors = listOf(
                    Color(0xFF313131),
                    secondary
                ),
                start = Offset.Zero,
                end = Offset.Infinite
            )
        }
        // The composition loads asynchronously from a raw resource and stays null until it is
        // ready, so the animation draws nothing at first.
        val composition by rememberLottieComposition(
            spec = LottieCompositionSpec.RawRes(R.raw.equalizer_playing)
        )
        // The key path "**" matches every layer, so all colored parts of the equalizer take the
        // theme's primary color, converted to the ARGB int that Lottie expects.
        val dynamicProperties = rememberLottieDynamicProperties(
            rememberLottieDynamicProperty(
                property = LottieProperty.COLOR,
                value = primary.toArgb(),
                keyPath = arrayOf(
                    "**"
                )
            )
        )
        val context = LocalContext.current
        return@Surface Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.background(backgroundBrush)
        ) {
            // The image string serves as both the memory and disk cache key, so the same URL
            // reuses the cached bitmap. The fallback drawable is used when the data is null, and
            // the error drawable when loading fails.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(image)
                    .scale(Scale.FIT)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .diskCacheKey(image)
                    .memoryCacheKey(image)
                    .crossfade(true)
                    .build(),
                contentDescription = "Advertisement image",
                modifier = Modifier.size(56.dp),
                fallback = painterResource(id = R.drawable.fallback_2x1),
                error = painterResource(id = R.drawable.fallback_2x1),
                contentScale = ContentScale.FillWidth
            )
            // A weight of 1f gives the text all the width left between the 56 dp image and the 24
            // dp animation.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // When song changes, the new text fades in over 200 ms after a 100 ms delay, and
                // the old text has no exit animation.
                AnimatedContent(
                    targetState = song,
                    transitionSpec = {
                        fadeIn(
                            animationSpec = tween(
                                200,
                                delayMillis = 100
                            )
                        ) togetherWith ExitTransition.None
                    },
                    label = "Title",
                ) { targetText ->
                    Text(
                        text = targetText,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // The 150 ms delay staggers the subtitle: the title is fully shown at 300 ms and
                // the subtitle at 350 ms.
                AnimatedContent(
                    targetState = radio,
                    transitionSpec = {
                        fadeIn(
                            animationSpec = tween(
                                200,
                                delayMillis = 150
                            )
                        ) togetherWith ExitTransition.None
                    },
                    label = "Subtitle"
                ) { targetText ->
                    Text(
                        text = targetText,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            // The animation loops forever, whatever the playback state, and is tinted by the
            // dynamic color property above.
            LottieAnimation(
                composition = composition,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(24.dp),
                iterations = LottieConstants.IterateForever,
                dynamicProperties = dynamicProperties
            )
        }
    }
}
