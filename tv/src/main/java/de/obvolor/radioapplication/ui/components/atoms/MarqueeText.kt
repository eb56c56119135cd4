/*
 * Renders a one-line Material 3 Text whose modifier gets basicMarquee, so text wider than its slot
 * scrolls sideways instead of wrapping or being cut off.
 */
package de.obvolor.radioapplication.ui.components.atoms

import androidx.compose.foundation.basicMarquee
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign

/** One line of text that scrolls when it is wider than its space. */
@Composable
fun MarqueeText(
    modifier: Modifier,
    text: String,
    style: TextStyle,
    color: Color,
    textAlign: TextAlign,
) {
    // maxLines = 1 keeps the text on a single line, which the marquee needs in order to scroll;
    // basicMarquee is chained after the caller's modifier.
    Text(
        text = text,
        modifier = modifier.basicMarquee(),
        style = style,
        color = color,
        textAlign = textAlign,
        maxLines = 1,
    )
}
