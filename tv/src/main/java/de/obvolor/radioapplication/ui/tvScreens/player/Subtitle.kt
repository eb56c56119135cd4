/*
 * Shows a subtitle in a full-width marquee line in the given colour and fades each new value in.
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
fun Subtitle(
	subtitle: String?,
	tintText: Color
) {
	// A new subtitle fades in over 200 ms after a 150 ms delay, and the old one vanishes at once
	// because its exit is None. Null is shown as an empty string but still counts as a change from
	// "".
	AnimatedContent(
		targetState = subtitle,
		transitionSpec = {
			ContentTransform(fadeIn(tween(200, 150)), ExitTransition.None)
		},
		label = "subtitle",
	) { targetState ->
		MarqueeText(
			modifier = Modifier.fillMaxWidth(),
			text = targetState ?: "",
			style = MaterialTheme.typography.bodyLarge,
			tintText,
			textAlign = TextAlign.Start
		)
	}
}
