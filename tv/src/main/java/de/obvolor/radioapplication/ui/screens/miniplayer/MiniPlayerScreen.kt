/*
 * Draws a compact player row: artwork, a playback button, an animated title and subtitle, and an
 * optional favorite toggle. Everything shown comes from MiniPlayerViewModel.MiniPlayerState. Every
 * tap is sent back as an Action through the action callback instead of being handled here.
 * One-shot events in state.event become navigate calls and are then acknowledged with
 * OnEventFired, so the view model can reset the event.
 */
package de.obvolor.radioapplication.ui.screens.miniplayer

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.Scale
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.PlaybackButton
import de.obvolor.radioapplication.ui.components.IconFavorite
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl

/**
 * Stateless composable: the caller owns state and supplies the action and navigate callbacks, and
 * the row recomposes whenever a new state arrives.
 */
@Composable
fun MiniPlayerScreen(
    modifier: Modifier = Modifier,
    state: MiniPlayerViewModel.MiniPlayerState,
    action: (MiniPlayerViewModel.Action) -> Unit,
    navigate: (RadioNavigationImpl.Destination) -> Unit
) {

    // Handle one-shot events and acknowledge them afterwards
    LaunchedEffect(state.event) {
        // The effect is keyed on state.event, so it restarts only when the event value changes,
        // not on every recomposition.
        when (val event = state.event) {
            is MiniPlayerViewModel.Event.ShowLoginWall -> {
                // The login wall destination carries the uid taken from the event.
                navigate(RadioNavigationImpl.Destination.ToLoginWall(event.uid))
            }

            MiniPlayerViewModel.Event.OpenPlayer -> {
                navigate(RadioNavigationImpl.Destination.ToPlayer)
            }

            // None returns early, so no OnEventFired is sent for it; otherwise every reset to None
            // would trigger another acknowledgement.
            MiniPlayerViewModel.Event.None -> return@LaunchedEffect
        }
        // Runs only after a navigate call. For example, ShowLoginWall navigates to the login wall
        // first and only then reports that the event was handled.
        action(MiniPlayerViewModel.Action.OnEventFired)
    }


    // Remembered so the same interaction source, and with it any running ripple, survives
    // recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val indication = ripple(
        color = MaterialTheme.colorScheme.onSurface
    )
    val clickable = Modifier.clickable(
        interactionSource = interactionSource,
        indication = indication,
        onClick = {
            action(MiniPlayerViewModel.Action.OnMiniPlayerPressed)
        }
    )
    // Padding is applied after clickable, so the 12 dp and 16 dp margins are part of the tappable,
    // rippling area.
    val interactiveModifier = modifier.then(clickable).padding(vertical = 12.dp, horizontal = 16.dp)

    Row(
        modifier = interactiveModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The same image string keys both the memory and disk cache, so a repeated value reuses
        // the cached bitmap. Coil shows the fallback drawable when the data is null.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(state.image)
                .scale(Scale.FIT)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .diskCacheKey(state.image)
                .memoryCacheKey(state.image)
                .crossfade(true)
                .build(),
            contentDescription = "Advertisement image",
            modifier = Modifier.size(56.dp).clip(RoundedCornerShape(6.dp)).align(
                Alignment.CenterVertically
            ),
            fallback = painterResource(R.drawable.fallback_2x1),
            contentScale = ContentScale.FillWidth
        )
        // This button has its own onClick and reports OnPlaybackPressed, which is separate from
        // OnMiniPlayerPressed for the whole row.
        PlaybackButton(
            state.playbackState,
            state.isSeekable,
            state.isPlaying,
            Modifier.padding(start = 16.dp).size(48.dp).align(Alignment.CenterVertically),
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary,

            onClick = {
                action(MiniPlayerViewModel.Action.OnPlaybackPressed)
            }
        )
        // weight(1f) gives the text column whatever width the image, the button and the favorite
        // icon leave over. Long text is then ellipsized rather than pushing the icon out of the
        // row.
        Column(
            modifier = Modifier.weight(1.0f).fillMaxHeight().padding(start = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // When the title changes, the old text disappears at once (ExitTransition.None) and
            // the new one fades in over 200 ms after a 100 ms delay (200 / 2).
            AnimatedContent(
                targetState = state.title,
                transitionSpec = {
                    fadeIn(animationSpec = tween(200, 200 / 2)).togetherWith(ExitTransition.None)
                },
                label = "Title"
            ) { targetText ->
                Text(
                    text = targetText,
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The subtitle uses a 150 ms delay (200 * 3 / 4), so when both texts change it fades
            // in 50 ms after the title.
            AnimatedContent(
                targetState = state.subtitle,
                modifier = Modifier.padding(top = 4.dp),
                transitionSpec = {
                    fadeIn(animationSpec = tween(200, 200 * 3 / 4)).togetherWith(ExitTransition.None)
                },
                label = "Subtitle"
            ) { targetText ->
                Text(
                    text = targetText,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )

            }
        }
        // On enter, the slot expands from the end over 200 ms with no delay. On exit, it waits 50
        // ms and then shrinks towards the end.
        AnimatedVisibility(
            visible = state.isFavoritesEnabled,
            modifier = Modifier.align(Alignment.CenterVertically),
            enter = expandHorizontally(animationSpec = tween(durationMillis = 200, delayMillis = 0), expandFrom = Alignment.End),
            exit = shrinkHorizontally(animationSpec = tween(durationMillis = 200, delayMillis = 50), shrinkTowards = Alignment.End)
        ) {
            // The icon slides by its own full width. It slides in 50 ms after the slot starts
            // expanding and slides out at once, before the slot begins to shrink. state.isFavorite
            // is passed positionally as the last argument.
            IconFavorite(
                Modifier.padding(start = 16.dp).animateEnterExit(
                    enter = slideInHorizontally(animationSpec = tween(durationMillis = 200, delayMillis = 50)) { it },
                    exit = slideOutHorizontally(animationSpec = tween(durationMillis = 200, delayMillis = 0)) { it },
                    label = "Icon Favorite"
                ).size(24.dp).align(Alignment.CenterVertically),
                onClick = {
                    action(MiniPlayerViewModel.Action.OnFavoritesPressed)
                },
                state.isFavorite
            )
        }
    }
}
