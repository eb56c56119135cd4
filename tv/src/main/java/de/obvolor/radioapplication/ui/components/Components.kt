/*
 * Small shared Compose pieces for the TV screens. Each one wraps a Material or foundation element
 * with fixed sizes, shapes and text styles. Title and subtitle colours come from LocalSettings
 * flavour colours rather than from the Material colour scheme. PlaybackButton turns the player's
 * state and playing flag into one of three button contents.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.media3.common.Player
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.theme.LocalSettings
import de.obvolor.radioapplication.ui.theme.RadioTheme

/** The station logo, drawn under the coloured squares of the splash. */
@Composable
fun ImageLogo(modifier: Modifier) {
    // The fixed aspect ratio keeps the logo's proportions, so the caller sets only one dimension.
    // For example, a width of 550 dp gives a height of 285 dp.
    Image(
        painter = painterResource(R.drawable.ic_splash_logo),
        contentDescription = "Logo",
        modifier = modifier.aspectRatio(550f / 285f),
    )
}

@Composable
fun BigCircleIcon(iconPainter: Painter) {
    // A 96 dp circle with the icon centred at half that size, 48 dp. The icon has no content
    // description, so accessibility services skip it.
    Box(
        modifier = Modifier
            .size(96.dp)
            .background(MaterialTheme.colorScheme.secondaryContainer, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Image(painter = iconPainter, contentDescription = null, modifier = Modifier.size(48.dp))
    }
}

@Composable
fun TextTitle(modifier: Modifier, text: String) {
    // Centred headline text whose colour comes from the flavour settings, not from the Material
    // scheme.
    Text(
        text = text,
        modifier = modifier,
        color = LocalSettings.current.flavorColors.title,
        style = MaterialTheme.typography.headlineLarge,
        textAlign = TextAlign.Center,
    )
}

@Composable
fun TextSubtitle(modifier: Modifier, text: String) {
    // Built like TextTitle, but uses the subtitle flavour colour and the body style.
    Text(
        text = text,
        modifier = modifier,
        color = LocalSettings.current.flavorColors.subtitle,
        style = MaterialTheme.typography.bodyLarge,
        textAlign = TextAlign.Center,
    )
}

/**
 * Round play/pause button: a spinner while buffering, pause while playing, play otherwise.
 * isSeekable is part of the call form; live streams and on-demand media share one button.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun PlaybackButton(
    playbackState: Int,
    isSeekable: Boolean,
    isPlaying: Boolean,
    modifier: Modifier,
    containerColor: Color,
    contentColor: Color,
    onClick: () -> Unit,
) {
    // The caller's contentColor tints all three contents: the spinner and the pause bars directly,
    // and the play icon through the button's content colour.
    FilledIconButton(
        onClick = onClick,
        modifier = modifier,
        shape = CircleShape,
        colors = IconButtonDefaults.filledIconButtonColors(
            containerColor = containerColor,
            contentColor = contentColor,
        ),
    ) {
        // Buffering is checked first, so a player that is playing but buffering shows the spinner.
        // The play icon appears whenever isPlaying is false, including in the idle and ended
        // states.
        when {
            playbackState == Player.STATE_BUFFERING -> CircularProgressIndicator(
                modifier = Modifier.padding(12.dp).fillMaxSize().semantics { contentDescription = "Buffering" },
                color = contentColor,
            )
            isPlaying -> Canvas(Modifier.padding(16.dp).fillMaxSize().semantics { contentDescription = "Pause" }) {
                // Each bar is a third of the width and full height, with one at each edge and the
                // middle third left empty. On a 48 px canvas, the bars cover 0 to 16 and 32 to 48.
                val bar = Size(size.width / 3, size.height)
                drawRect(contentColor, Offset.Zero, bar)
                drawRect(contentColor, Offset(size.width - bar.width, 0f), bar)
            }
            else -> Icon(
                Icons.Default.PlayArrow,
                contentDescription = "Play",
                modifier = Modifier.padding(8.dp).fillMaxSize(),
            )
        }
    }
}

/** Theme wrapper for previews. */
@Composable
fun TestingPreview(content: @Composable () -> Unit) {
    // Assumes a 1280×720 dp TV window, so previews are laid out as on a television.
    RadioTheme(windowSize = DpSize(1280.dp, 720.dp), isTv = true, content = content)
}
