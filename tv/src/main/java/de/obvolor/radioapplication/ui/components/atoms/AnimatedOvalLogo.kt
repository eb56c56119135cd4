/*
 * Draws a full-screen splash composition: a green oval that keeps pulsing between normal and ten
 * percent larger, with a fixed-size logo image centered over it. A single infinite transition
 * produces the scale value, and the Canvas reads it inside its draw scope. Only the oval is
 * scaled; the image keeps its 250 dp size.
 */
package de.obvolor.radioapplication.ui.components.atoms

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import de.obvolor.radioapplication.R

@Composable
fun AnimatedOvalLogo() {
    // The transition keeps running for as long as AnimatedOvalLogo stays in composition.
    val infiniteTransition = rememberInfiniteTransition()
    // The scale rises from 1 to 1.1 over 800 ms and, with Reverse, falls back over the next 800
    // ms, so one full pulse lasts 1600 ms. At its peak the 300 by 200 dp oval is drawn at 330 by
    // 220 dp.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.1f,
        animationSpec = infiniteRepeatable(
            animation = tween(800, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = ""
    )

    // Canvas and Image are both centered in the Box, and the Image comes second, so it is drawn on
    // top of the oval.
    Box(
        modifier = Modifier
            .fillMaxSize(), // Box fills the entire screen
        contentAlignment = Alignment.Center // Content inside the Box is centered
    ) {
        // Canvas for the oval
        Canvas(modifier = Modifier.size(300.dp)) {
            // Pulsing oval, scaled around the canvas center
            scale(scaleX = scale, scaleY = scale, pivot = center) {
                // The 300 by 200 dp oval's top-left lies half its size up and left of the center.
                drawOval(
                    color = Color(0xFFAEC234),
                    topLeft = center.copy(
                        x = center.x - 150.dp.toPx(),
                        y = center.y - 100.dp.toPx()
                    ),
                    size = Size(300.dp.toPx(), 200.dp.toPx())
                )
            }
        }

        // Logo Image in the center of the full-screen Box
        Image(
            painter = painterResource(id = R.drawable.ic_splash_logo),
            contentDescription = "Spreeradio Logo Text",
            modifier = Modifier
                .size(250.dp)
        )
    }
}

/**
 * Renders the pulsing logo alone, with no other screen content, for the IDE preview.
 */
@Preview
@Composable
fun PreviewAnimatedOvalLogo() {
    AnimatedOvalLogo()
}
