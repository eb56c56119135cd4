/*
 * Shows a playback button for the TV player that takes focus as soon as it appears, so the remote
 * can press it without navigating first. A clickable circular Surface supplies the focus behaviour
 * and the white glow and zoom seen when focused. The shared PlaybackButton inside draws the
 * control from the state, seekable and playing values.
 */
package de.obvolor.radioapplication.ui.tvScreens.player

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Glow
import androidx.tv.material3.Surface

import de.obvolor.radioapplication.ui.components.PlaybackButton

@Composable
fun PlayBackButton(
    state: Int,
    isSeekable: Boolean,
    isPlaying: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    val focusRequester = FocusRequester()

    // Automatically request focus when the composable is first displayed
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once when the button enters composition, not on each
        // recomposition.
        focusRequester.requestFocus()
    }
    Surface(
        onClick = onClick,
        modifier = modifier
            .focusRequester(focusRequester)
            .wrapContentSize(),
        shape = ClickableSurfaceDefaults.shape(shape = CircleShape),
        glow = ClickableSurfaceDefaults.glow(
            focusedGlow = Glow(
                elevationColor = Color.White,
                elevation = 36.dp
            )
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1.1f)
    ) {


        // The inner onClick is a no-op, so a press fires only the Surface's onClick once.
        PlaybackButton(
            state,
            isSeekable,
            isPlaying,
            Modifier.size(64.dp),
            Color.White,
            Color.Black,
            onClick = {}
        )
    }
}
