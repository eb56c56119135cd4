/*
 * Renders the TV player screen as a stateless composable: it reads everything from the given State
 * and sends user events back only through the action callback. On every resume it sends OnResume.
 * While state.image is null, only the primary container background shows. Once an image exists, it
 * draws a blurred backdrop and fades in a row with the cover, the playback button, and the title
 * and subtitle.
 */
package de.obvolor.radioapplication.ui.tvScreens.player

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

@Composable
fun PlayerTvScreen(
	action: (PlayerTvViewModel.Action) -> Unit,
	state: PlayerTvViewModel.State,
) {
	// This runs on every ON_RESUME, including each return from the background, not just the first
	// composition.
	LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
		action(PlayerTvViewModel.Action.OnResume)
	}
	
	Box(
		Modifier
			.background(MaterialTheme.colorScheme.primaryContainer)
			.fillMaxSize(),
		contentAlignment = Alignment.TopStart
	) {
		// Everything in this branch leaves composition when image turns null, so the remembered
		// alpha below is discarded and the fade runs again when an image reappears.
		if (state.image != null) {
			BlurredBackground(state.image)
			
			val alphaAnimation = remember { Animatable(0f) }
			// The Unit key makes the animation start once per entry of this branch, not on every
			// state change.
			LaunchedEffect(Unit) {
				// The 800 ms delay plus the 800 ms tween means the row is fully opaque 1.6 s after
				// the image first appears.
				alphaAnimation.animateTo(
					targetValue = 1f,
					animationSpec = tween(durationMillis = 800, delayMillis = 800)
				)
			}
			Row(
				Modifier
					.padding(start = 88.dp, top = 64.dp, end = 96.dp, bottom = 0.dp)
					.fillMaxSize()
					.graphicsLayer { alpha = alphaAnimation.value },
				horizontalArrangement = Arrangement.Start,
				verticalAlignment = Alignment.CenterVertically
			) {
				CoverImage(
					image = state.image,
					modifier = Modifier.size(300.dp),
				)
				
				PlayBackButton(
					state = state.playbackState,
					isSeekable = state.isSeekable,
					isPlaying = state.isPlaying,
					modifier = Modifier.padding(start = 64.dp, top = 32.dp, end = 32.dp, bottom = 0.dp),
					onClick = { action(PlayerTvViewModel.Action.OnPlayback) }
				)
				
				Column(
					Modifier
						.padding(top = 32.dp)
						.fillMaxHeight(),
					verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
					horizontalAlignment = Alignment.Start
				) {
					Title(state.title, Color.White)
					Subtitle(state.subtitle, Color.White)
				}
			}
		}
	}
}
