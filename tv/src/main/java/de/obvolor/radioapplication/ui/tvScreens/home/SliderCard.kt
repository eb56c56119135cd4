/*
 * Shows a drawable as a square-cornered TV card that reports clicks and grows and glows white when
 * focused. Coil loads the picture at the card's own pixel size. The image slot keeps the last
 * measured size in state, and Image's size callback updates it. So the first pass loads at a
 * placeholder size and a second pass reloads at the real one.
 */
package de.obvolor.radioapplication.ui.tvScreens.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.CompactCard
import androidx.tv.material3.Glow
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import kotlin.math.max

/**
 * image is handed to Coil as request data, which treats an Int as a drawable resource id. The
 * title slot is left empty.
 */
@Composable
fun SliderCard(modifier: Modifier, image: Int, onClick: () -> Unit) {

    // Read outside the image slot and captured by the request builder inside it.
    val context = LocalContext.current

    // cardSize starts at zero, so the first request asks for 1×1 px. Once the Image is laid out
    // at, say, 320×180 px, onSizeChanged stores that size, the slot recomposes with a new request,
    // and the painter loads again at 320×180. FillHeight keeps the aspect ratio while matching the
    // card's height, so the picture's width may overflow or fall short.
    CompactCard(
        onClick = onClick,
        image = {
            var cardSize by remember { mutableStateOf(IntSize.Zero) }

            // Request the image at the measured card size (at least 1px per side)
            val imageRequest = ImageRequest.Builder(context)
                .data(image)
                .size(
                    width = max(cardSize.width, 1),
                    height = max(cardSize.height, 1)
                )
                .build()

            val painter = rememberAsyncImagePainter(
                model = imageRequest
            )

            Image(
                painter = painter,
                contentDescription = "Background image",
                modifier = Modifier
                    .fillMaxSize()
                    .onSizeChanged { newSize ->
                        cardSize = newSize
                    },
                contentScale = ContentScale.FillHeight

            )
        },
        title = { },
        modifier = modifier,
        shape = CardDefaults.shape(shape = RoundedCornerShape(0.dp)),
        colors = CardDefaults.colors(
            containerColor = MaterialTheme.colorScheme.primaryContainer
        ),
        scale = CardDefaults.scale(focusedScale = 1.1f),
        border = CardDefaults.border(
            focusedBorder = Border(
                border = BorderStroke(2.dp, Color.White),
                inset = 0.dp

            )
        ),
        glow = CardDefaults.glow(
            focusedGlow = Glow(
                elevationColor = Color.White,
                elevation = 16.dp
            )
        )
    )
}
