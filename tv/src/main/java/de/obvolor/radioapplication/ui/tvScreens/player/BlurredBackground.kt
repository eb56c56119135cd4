/*
 * Shows an image blurred, scaled up to the screen diagonal, turning slowly and fading in, as a
 * backdrop. Width and height come from LocalSettings and set the square size. An infinite
 * transition drives the angle, and an Animatable started once from a LaunchedEffect drives the
 * alpha. Both values are read inside the graphicsLayer block, which applies them to the loaded
 * image.
 */
package de.obvolor.radioapplication.ui.tvScreens.player

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest

import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.TestingPreview
import de.obvolor.radioapplication.ui.theme.LocalSettings
import de.obvolor.radioapplication.utils.coil.BlurTransformation

import kotlin.math.sqrt

@Composable
fun BlurredBackground(
    url : String
) {
    val context = LocalContext.current
    // Screen diagonal, so the rotating image always covers the whole screen
    val diagonalLength = sqrt(
        LocalSettings.current.width.value * LocalSettings.current.width.value +
            LocalSettings.current.height.value * LocalSettings.current.height.value
    )
    val rotation = rememberInfiniteTransition(label = "")
    // Runs linearly from 0 to 360 degrees and restarts at 0. The two ends look the same, so the
    // jump is not visible. At 4000 ms the angle is 90.
    val angle by rotation.animateFloat(
        0f , targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // One full turn every 16 seconds, which is 22.5 degrees per second.
                durationMillis = 16000
            }
        ), label = "rotation"
    )
    // remember keeps the same Animatable across recompositions, so the fade is not reset to 0.
    val alphaAnimation = remember { Animatable(0f) }
    // The Unit key starts the fade only once, when the composable enters composition. A later url
    // change does not replay it.
    LaunchedEffect(Unit) {
        // Holds at 0 for 800 ms, then eases out towards 1 over 16 s, so most of the rise comes
        // early.
        alphaAnimation.animateTo(
            targetValue = 1f,
            animationSpec = tween(
                durationMillis = 16000,
                delayMillis = 800,
                easing = LinearOutSlowInEasing
            )
        )
    }

     // The "playerx" suffix keeps the blurred bitmap apart from the unblurred cache entry that
     // CoverImage stores under the bare url. The second crossfade call sets its duration to 400
     // ms.
     AsyncImage(
             model = ImageRequest.Builder(context)
             .data(url)
             .transformations(BlurTransformation())
             .crossfade(true)
             .crossfade(400)
             .error(R.drawable.fallback_1x1)
             .memoryCachePolicy(CachePolicy.ENABLED)
             .diskCachePolicy(CachePolicy.ENABLED)
             .diskCacheKey(url + "playerx")
             .memoryCacheKey(url + "playerx")
             .build(),
             contentDescription = "Advertisement image",
             modifier = Modifier
             .requiredSize((diagonalLength.dp))
             .graphicsLayer {
                 // Read inside the layer block, so each animation frame updates only this layer.
                 alpha = alphaAnimation.value
                 rotationZ = angle
             },
             contentScale = ContentScale.Crop
             )
    }

@Composable
@Preview(heightDp = 720 , widthDp = 1280)
fun BlurredBackgroundPreview () {
    TestingPreview{
        BlurredBackground(
            url = "https://media.geeksforgeeks.org/wp-content/cdn-uploads/gfg_200x200-min.png"
        )
    }
}
