/*
 * Shows a full-screen TV prompt: a colored backdrop with a centered column holding an icon, a
 * title, a subtitle and one action bar at the bottom. The caller's click callback goes to the
 * outer focusable Surface, which also draws the focus styling; the inner Button only paints the
 * bar, and its own onClick is empty. After composition, a LaunchedEffect moves focus to that
 * Surface, so a remote-control press reaches buttonClick without the user navigating first.
 */
package de.obvolor.radioapplication.ui.tvScreens.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Glow
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import de.obvolor.radioapplication.ui.components.BigCircleIcon
import de.obvolor.radioapplication.ui.components.TextSubtitle
import de.obvolor.radioapplication.ui.components.TextTitle
import de.obvolor.radioapplication.ui.theme.LocalSettings
import kotlinx.coroutines.delay

@Composable
fun FullScreenDialog(
    buttonClick: () -> Unit,
    iconPainter: Painter,
    title: String,
    subtitle: String,
    bottom: String,
) {
    val color = MaterialTheme.colorScheme.primaryContainer
    // The requester is remembered so the same instance survives recomposition; it must be attached
    // to the Surface through the focusRequester modifier before requestFocus is called below.
    val focusRequester = remember { FocusRequester() }
    Box(modifier = Modifier
        .background(color)
        .fillMaxSize()
    ) {
        val globalSettings = LocalSettings.current
        // The comparison is strict: a width of 600.dp gives 24.dp, while exactly 500.dp still
        // gives 16.dp.
        val padding = if (globalSettings.width > 500.dp) 24.dp else 16.dp
        // The modifier order matters: the horizontal padding is applied first, then the column
        // takes half of the remaining width. For example, on a 1000.dp screen with 24.dp padding,
        // 952.dp remains and the column is 476.dp wide, with the 36.dp vertical padding added
        // inside it.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = padding)
                .wrapContentHeight()
                .fillMaxWidth(0.5f)
                .padding(vertical = 36.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            BigCircleIcon(iconPainter = iconPainter )
            TextTitle(
                modifier = Modifier.padding(top = 40.dp, bottom = 8.dp),
                text = title,
            )
            TextSubtitle(
                modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
                text = subtitle,
            )
            // This Surface handles clicks and focus. When focused it scales to 1.1 and shows a
            // 2.dp white border and a white glow. Both of its container colors are transparent, so
            // the primary-colored bar underneath shows through; pressing does not scale it.
            Surface(
               onClick = buttonClick,
                modifier = Modifier
                    .padding(top = 32.dp)
                    .focusRequester(focusRequester),
                shape = ClickableSurfaceDefaults.shape(
                    shape = RoundedCornerShape(0.dp),
                ),
                colors = ClickableSurfaceDefaults.colors(
                    containerColor = Color.Transparent,
                    focusedContainerColor = Color.Transparent,
                ),
                scale = ClickableSurfaceDefaults.scale(
                    focusedScale = 1.1f,
                    pressedScale = 1.0f,
                ),
                border = ClickableSurfaceDefaults.border(
                    focusedBorder = Border(
                        border = BorderStroke(2.dp, Color.White),
                        inset = 0.dp,
                    )
                ),
                glow = ClickableSurfaceDefaults.glow(
                    focusedGlow = Glow(Color.White, 16.dp),
                )
            ) {
                // The Button's onClick is empty, so clicking the Button itself does nothing; it
                // serves as the colored bar inside the clickable Surface.
                Button(
                    onClick = {},
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.primary)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    shape = RoundedCornerShape(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    ),
                ) {
                    // onPrimary is used so the label contrasts with the bar's primary background.
                    Text(
                        text = bottom,
                        color = MaterialTheme.colorScheme.onPrimary,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        }
    }
    // Keyed on Unit, this runs once when the dialog enters composition and is not restarted when
    // the arguments change.
    LaunchedEffect(Unit) {
        delay(100)  //short wait before moving focus to the button
        focusRequester.requestFocus()
    }
}
