/*
 * Renders the history list as a stateless Compose screen that reads everything from
 * HistoryViewModel.State and reports user input only through the action callback. Lifecycle
 * resumes, the back button and row clicks become actions. A pending event in the state is turned
 * into a navigation call and then acknowledged with OnEventFired. The top bar is drawn only while
 * state.title is non-null, and each row shows an image, a status icon, a title and a subtitle.
 */
package de.obvolor.radioapplication.ui.screens.history

import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import coil.compose.AsyncImage
import coil.request.ImageRequest
import de.obvolor.radioapplication.R
import de.obvolor.radioapplication.ui.components.MediaInfoIcon
import de.obvolor.radioapplication.ui.components.TextSubtitleMedia
import de.obvolor.radioapplication.ui.components.TextTitleMedia
import de.obvolor.radioapplication.ui.components.TopBarCenter
import de.obvolor.radioapplication.ui.navigation.RadioNavigationImpl
import de.obvolor.radioapplication.utils.SetSystemColors
import kotlinx.coroutines.launch

/**
 * Navigation happens only in response to state.event, never directly from a click, so the view
 * model decides every screen change.
 */
@Composable
fun HistoryScreen(
    state: HistoryViewModel.State,
    action: (HistoryViewModel.Action) -> Unit,
    navigate: (RadioNavigationImpl.Destination) -> Unit
) {
    SetSystemColors(MaterialTheme.colorScheme.primaryContainer)

    // region effects

    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // ON_RESUME also fires when the screen is first shown, so the view model gets OnResume
        // both on entry and on return from another screen.
        action(HistoryViewModel.Action.OnResume)
    }

    // Keyed on the event value, so the effect relaunches only when the event changes; an event
    // equal to the one already handled does not run it again.
    LaunchedEffect(state.event) {
        // For NavigateToLoginWall, the uid carried by the event is passed on to the login wall
        // destination.
        when (state.event) {
            is HistoryViewModel.Event.NavigateToLoginWall ->
                navigate(RadioNavigationImpl.Destination.ToLoginWall(state.event.uid))
            HistoryViewModel.Event.NavigateBack ->
                navigate(RadioNavigationImpl.Destination.ToBack())
            // With no pending event the effect exits early, so OnEventFired is sent only after a
            // real navigation and cannot start an acknowledge loop.
            HistoryViewModel.Event.None ->
                return@LaunchedEffect
        }

        // Tells the view model that the navigation was dispatched so it can clear the event from
        // the state.
        action(HistoryViewModel.Action.OnEventFired)
    }

    // endregion

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            state.title?.let { title ->
                Column {
                    // The back button only sends OnBackPressed; going back happens when the view
                    // model answers with a NavigateBack event.
                    TopBarCenter(
                        title = title,
                        startIcon = {
                            IconButton(
                                onClick = { action(HistoryViewModel.Action.OnBackPressed) },
                                content = {
                                    Icon(
                                        imageVector = Icons.AutoMirrored.Default.ArrowBack,
                                        contentDescription = "Backward"
                                    )
                                }
                            )
                        }
                    )

                    HorizontalDivider(
                        thickness = 1.dp,
                        color = colorResource(R.color.bg_separator)
                    )
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.secondaryContainer,
        content = { paddingValues ->
            val listState = rememberLazyListState()
            val coroutineScope = rememberCoroutineScope()

            // Scroll back to the top whenever the list changes
            LaunchedEffect(state.items) {
                // Launching in the remembered scope means a second list change does not cancel the
                // scroll already running, because LaunchedEffect cancels only its own coroutine.
                // The first composition also runs this, scrolling to index 0 while the list is
                // already at the top.
                coroutineScope.launch {
                    listState.animateScrollToItem(0)
                }
            }

            LazyColumn (
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                state = listState,
                horizontalAlignment = Alignment.Start
            ) {
                // Keying rows by uid keeps each row's remembered interaction source and placement
                // animation tied to its item across reorders; the lazy list requires these uids to
                // be unique.
                items(
                    state.items,
                    key = { item -> item.uid },
                    contentType = { item -> item.javaClass.simpleName }
                ) { item ->
                    val source = remember { MutableInteractionSource() }
                    val indication = ripple(color = MaterialTheme.colorScheme.onSurface)
                    val context = LocalContext.current

                    // Only placement is animated: when items move, rows slide to their new
                    // positions over 400 ms, while inserted or removed rows appear and disappear
                    // without fading.
                    Row (
                        modifier = Modifier
                            .animateItem(
                                fadeInSpec = null,
                                placementSpec = tween(400),
                                fadeOutSpec = null
                            )
                            .fillMaxWidth()
                            .clickable(
                                interactionSource = source,
                                indication = indication
                            ) {
                                // The whole item is sent, so the view model decides whether to
                                // play it or to raise a login-wall event.
                                action(HistoryViewModel.Action.OnMediaPressed(item))
                            }
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Coil shows the fallback drawable when imageSquare is null; the image
                        // fills the width of an 80 dp square clipped to rounded corners.
                        AsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(item.imageSquare)
                                .crossfade(true)
                                .build(),
                            contentDescription = "Media image",
                            modifier = Modifier
                                .clip(RoundedCornerShape(15.dp))
                                .size(80.dp),
                            fallback = painterResource(R.drawable.fallback_2x1),
                            contentScale = ContentScale.FillWidth
                        )

                        Column {
                            Row (
                                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The login marker needs all three flags to be true, for example
                                // login enabled, user not logged in and item requiring login; if
                                // any one is false, no login is signalled.
                                MediaInfoIcon(
                                    isPlaying = state.isPlaying,
                                    isMediaInPlayer = item.uid == state.mediaInPlayerId,
                                    isLoginRequired = state.isLoginEnabled && !state.isUserLogged && item.isRequiredLogin
                                )
                                // The title uses the same uid comparison as the icon, so the row
                                // whose uid matches mediaInPlayerId is the one flagged as loaded
                                // in the player.
                                TextTitleMedia(
                                    text = item.title,
                                    isMediaInPlayer = item.uid == state.mediaInPlayerId,
                                    maxLines = 2,
                                    modifier = Modifier.padding(end = 16.dp)
                                )
                            }

                            // The subtitle shows textPlayerIntro below the title row, and its
                            // bottom padding sets the spacing at the end of the row.
                            TextSubtitleMedia(
                                text = item.textPlayerIntro,
                                modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 16.dp)
                            )
                        }
                    }
                }
            }
        }
    )
}
