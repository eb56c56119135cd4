/*
 * Renders the player's title as a headline in the given tint through MarqueeText, fading in each
 * new title value; a null title shows as empty text.
 */
package de.obvolor.radioapplication.ui.tvScreens.player

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import de.obvolor.radioapplication.ui.components.atoms.MarqueeText

@Composable
fun Title(title: String?, tintText: Color) {
    // Any change of the title starts a transition, even null to empty string, which looks the
    // same. With tween(200, 100), the area stays blank for 100 ms, then the new text fades in over
    // 200 ms.
    AnimatedContent(
        targetState = title, transitionSpec = {
            // New title fades in after a short delay; the old one disappears immediately
            ContentTransform(fadeIn(tween(200, 100)), ExitTransition.None)
        }, label = "title"
    ) { targetTitle ->
        MarqueeText(
            modifier = Modifier.fillMaxWidth(),
            text = targetTitle ?: "",
            style = MaterialTheme.typography.headlineLarge,
            color = tintText,
            textAlign = TextAlign.Start
        )
    }
}
