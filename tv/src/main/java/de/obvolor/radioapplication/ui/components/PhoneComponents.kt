/*
 * Small Compose wrappers for the phone screens. Each one fixes its icons, Material colours and
 * typography so that rows look alike. Several take flags such as whether a media is the one in the
 * player or needs a login, and choose a colour or icon from them. None of them keeps any state of
 * its own.
 */
package de.obvolor.radioapplication.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// Components of the phone screens (first login, history, mini player).

@Composable
fun ButtonClose(modifier: Modifier, onClick: () -> Unit) {
    // The icon is tinted onSurface explicitly instead of taking the button's content colour.
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(Icons.Default.Close, contentDescription = "Close", tint = MaterialTheme.colorScheme.onSurface)
    }
}

@Composable
fun TexBullet(text: String, modifier: Modifier) {
    // The bullet and the text sit side by side in a Row, so lines that wrap stay indented 8 dp
    // past the bullet.
    Row(modifier) {
        Text("•", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodyLarge)
        Text(
            text,
            modifier = Modifier.padding(start = 8.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/** Top bar with [title] centred and [startIcon] at the start. */
@Composable
fun TopBarCenter(title: String, startIcon: @Composable () -> Unit) {
    // A fixed 56 dp bar. The title's 56 dp horizontal padding keeps it clear of a 56 dp area at
    // each edge, so it stays centred even though only the start side holds an icon, and longer
    // titles are cut to one line with an ellipsis.
    Box(Modifier.fillMaxWidth().height(56.dp)) {
        Box(Modifier.align(Alignment.CenterStart)) { startIcon() }
        Text(
            title,
            modifier = Modifier.align(Alignment.Center).padding(horizontal = 56.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** Lock when the media needs a login, play mark when it is the one playing, else nothing. */
@Composable
fun MediaInfoIcon(isPlaying: Boolean, isMediaInPlayer: Boolean, isLoginRequired: Boolean) {
    // Login takes priority, so a media that needs a login shows the lock even while it plays. The
    // play mark needs both flags, so a media that is loaded but paused shows nothing.
    val icon = when {
        isLoginRequired -> Icons.Default.Lock
        // The else branch returns early, so no icon and no padding are drawn.
        isMediaInPlayer && isPlaying -> Icons.Default.PlayArrow
        else -> return
    }
    Icon(icon, contentDescription = null, modifier = Modifier.padding(end = 8.dp).size(20.dp), tint = MaterialTheme.colorScheme.primary)
}

/** Media title, in the primary colour when the media is the one in the player. */
@Composable
fun TextTitleMedia(text: String, isMediaInPlayer: Boolean, maxLines: Int, modifier: Modifier) {
    // Only the colour depends on isMediaInPlayer; the caller sets the line limit.
    Text(
        text,
        modifier = modifier,
        color = if (isMediaInPlayer) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.bodyLarge,
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
    )
}

@Composable
fun TextSubtitleMedia(text: String?, modifier: Modifier) {
    // A null subtitle is drawn as empty text, so callers can pass a nullable field without
    // checking it.
    Text(
        text.orEmpty(),
        modifier = modifier,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
    )
}

@Composable
fun IconFavorite(modifier: Modifier, onClick: () -> Unit, isFavorite: Boolean) {
    // The content description names the action a click performs, and clickable is added after the
    // caller's own modifiers.
    Icon(
        if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
        contentDescription = if (isFavorite) "Remove favourite" else "Add favourite",
        modifier = modifier.clickable(onClick = onClick),
        tint = MaterialTheme.colorScheme.primary,
    )
}
