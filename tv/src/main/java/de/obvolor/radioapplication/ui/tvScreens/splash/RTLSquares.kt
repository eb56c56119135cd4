/*
 * Draws a fixed vector graphic of three side-by-side squares with white shapes on top. While
 * animate is true, it rotates the three fill colors among the squares every 400 ms. A
 * LaunchedEffect keyed on animate drives the rotation by advancing colorIndex, and each change of
 * that state recomposes the Image with colors picked by offset from the index. When animate turns
 * false, the running coroutine is cancelled and a new one keeps stepping at the same pace until
 * index 0 is reached, so the graphic comes to rest on its starting color layout.
 */
package de.obvolor.radioapplication.ui.tvScreens.splash

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
fun RTLSquares(modifier: Modifier = Modifier, animate: Boolean = false) {
    // The order matters: colorIndex points into this list and each square takes the entry at a
    // fixed offset from it, so the list size sets the cycle length.
    val colors = listOf(
        Color(0xFFFA0000),
        Color(0xFFC7084D),
        Color(0xFFEDC00C)
    )

    // Holds the latest animate value for the loop condition; it is written only at the start of
    // each effect run.
    val isAnimating = remember { mutableStateOf(false) }
    // Stays between 0 and colors.size minus 1 because every write wraps it with the modulo; 0 is
    // the rest layout.
    val colorIndex = remember { mutableIntStateOf(0) }
    // Milliseconds spent in the step that was interrupted, read by the stop branch to shorten its
    // first wait.
    val elapsedTime = remember { mutableLongStateOf(0L) }

    // A new animate value cancels the coroutine of the previous run before this block starts
    // again, which is what triggers the finally below.
    LaunchedEffect(animate) {
        isAnimating.value = animate
        if (animate) {
            while (isAnimating.value) {
                // Records the start time of the current step
                val startTime = System.currentTimeMillis()
                try {
                    delay(400L)
                    // The index moves only after a full 400 ms delay completes, so a cancelled
                    // step leaves it unchanged; from 2 it wraps to 0.
                    colorIndex.intValue = (colorIndex.intValue + 1) % colors.size
                } finally {
                    // Also recorded when the coroutine is cancelled, so that the stop
                    // branch can wait out the rest of the running step.
                    elapsedTime.longValue = System.currentTimeMillis() - startTime
                }
            }
        } else {
            // Finish the running cycle until the first color is back in place
            while (colorIndex.intValue != 0) {
                // Example: stopping 150 ms into a step at index 1 gives a first wait of 250 ms to
                // reach index 2, then a full 400 ms to reach 0, where the loop ends; at index 0
                // there is no wait at all.
                delay(400L - elapsedTime.longValue)
                // Only the first step after stopping is shortened; later steps wait the full 400
                // ms.
                elapsedTime.longValue = 0L
                colorIndex.intValue = (colorIndex.intValue + 1) % colors.size
            }
        }
    }
    // Each square reads the list at its own offset, so at index 0 the squares show entries 0, 1, 2
    // from right to left and at index 1 they show 1, 2, 0, moving each color one square to the
    // right with wrap-around.
    val color1 = colors[colorIndex.intValue % colors.size]
    val color2 = colors[(colorIndex.intValue + 1) % colors.size]
    val color3 = colors[(colorIndex.intValue + 2) % colors.size]

    // The null description marks the image as decorative, so accessibility services skip it.
    Image(
        painter = rememberVectorPainter(
            image = ImageVector.Builder(
                defaultWidth = 550.dp, defaultHeight = 285.dp,
                viewportWidth = 550f, viewportHeight = 285f,
            ).apply {
                // Right square, x 311.8 to 453.5, filled with color1.
                addPath(
                    pathData = listOf(
                        PathNode.MoveTo(453.5f, 0.0f),
                        PathNode.LineTo(311.8f, 0.0f),
                        PathNode.LineTo(311.8f, 79.7f),
                        PathNode.LineTo(453.5f, 79.7f),
                        PathNode.Close
                    ),
                    fill = SolidColor(color1)
                )
                // Middle square, x 155.9 to 297.6, filled with color2.
                addPath(
                    pathData = listOf(
                        PathNode.MoveTo(453.5f, 0.0f),
                        PathNode.MoveTo(297.6f, 0.0f),
                        PathNode.LineTo(155.9f, 0.0f),
                        PathNode.LineTo(155.9f, 79.7f),
                        PathNode.LineTo(297.6f, 79.7f),
                        PathNode.Close
                    ),
                    fill = SolidColor(color2)
                )
                // Left square, x 0 to 141.7; the gaps of about 14 units between squares show
                // whatever lies behind the image.
                addPath(
                    pathData = listOf(
                        PathNode.MoveTo(141.7f, 0.0f),
                        PathNode.LineTo(0.0f, 0.0f),
                        PathNode.LineTo(0.0f, 79.7f),
                        PathNode.LineTo(141.7f, 79.7f),
                        PathNode.Close
                    ),
                    fill = SolidColor(color3)
                )
                // White shape inside the right square's bounds, added after the squares so it is
                // drawn on top.
                addPath(
                    pathData = listOf(
                        PathNode.MoveTo(355.8f, 18.3f),
                        PathNode.LineTo(365.6f, 18.3f),
                        PathNode.LineTo(365.6f, 52.9f),
                        PathNode.LineTo(409.4f, 52.9f),
                        PathNode.LineTo(409.4f, 61.4f),
                        PathNode.LineTo(355.8f, 61.4f),
                        PathNode.Close
                    ),
                    fill = SolidColor(Color.White)
                )
                // White shape inside the middle square's bounds.
                addPath(
                    pathData = listOf(
                        PathNode.MoveTo(221.8f, 26.8f),
                        PathNode.LineTo(196.9f, 26.8f),
                        PathNode.LineTo(196.9f, 18.3f),
                        PathNode.LineTo(256.6f, 18.3f),
                        PathNode.LineTo(256.6f, 26.8f),
                        PathNode.LineTo(231.7f, 26.8f),
                        PathNode.LineTo(231.7f, 61.4f),
                        PathNode.LineTo(221.8f, 61.4f),
                        PathNode.Close
                    ),
                    fill = SolidColor(Color.White)
                )
                // White shape over the left square; its second contour runs opposite to the first,
                // so under the default non-zero fill rule it leaves an unfilled opening.
                addPath(
                    pathData = listOf(
                        PathNode.MoveTo(40.3f, 18.3f),
                        PathNode.LineTo(78.0f, 18.3f),
                        PathNode.CurveTo(89.5f, 18.3f, 95.9f, 23.5f, 95.9f, 31.1f),
                        PathNode.CurveTo(95.9f, 38.5f, 91.1f, 43.5f, 83.1f, 44.7f),
                        PathNode.LineTo(101.6f, 60.3f),
                        PathNode.LineTo(87.3f, 60.3f),
                        PathNode.LineTo(69.8f, 46.3f),
                        PathNode.LineTo(50.1f, 46.3f),
                        PathNode.LineTo(50.1f, 61.4f),
                        PathNode.LineTo(40.3f, 61.4f),
                        PathNode.Close,
                        PathNode.MoveTo(76.7f, 38.2f),
                        PathNode.CurveTo(82.8f, 38.2f, 85.7f, 36.2f, 85.7f, 32.2f),
                        PathNode.CurveTo(85.7f, 28.3f, 82.8f, 26.3f, 76.7f, 26.3f),
                        PathNode.LineTo(50.1f, 26.3f),
                        PathNode.LineTo(50.1f, 38.2f),
                        PathNode.Close
                    ),
                    fill = SolidColor(Color.White)
                )
            }.build()
        ),
        contentDescription = null,
        modifier = modifier
    )
}
