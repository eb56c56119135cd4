/*
 * Shows the cover image in a square, fitted without cropping and cached under the plain url.
 * Failed loads show the fallback drawable.
 */
package de.obvolor.radioapplication.ui.tvScreens.player

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext

import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale

import de.obvolor.radioapplication.R

@Composable
fun CoverImage (image : String , modifier: Modifier) {
    val context = LocalContext.current
    // aspectRatio is appended after the caller's modifier, which forces a square within the size
    // the caller allows.
    val squareModifier = modifier.aspectRatio(1f)
    AsyncImage(
        model = ImageRequest.Builder(context)
            .data(image)
            .scale(Scale.FIT)
            .crossfade(true)
            .crossfade(400)
            .error(R.drawable.fallback_1x1)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .diskCacheKey(image)
            .memoryCacheKey(image)
            .build(),
        contentDescription = "Advertisement image",
        modifier = squareModifier,
        contentScale = ContentScale.Fit
    )
}
