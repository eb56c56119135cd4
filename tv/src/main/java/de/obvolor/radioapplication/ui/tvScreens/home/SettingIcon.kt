/*
 * Draws a round, focusable settings button: a transparent circular surface with the settings icon
 * that reports clicks through onClick and gaining focus through onFocus. Focus can be moved onto
 * it from outside through the given FocusRequester.
 */
package de.obvolor.radioapplication.ui.tvScreens.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Glow
import androidx.tv.material3.Icon
import androidx.tv.material3.Surface

/**
 * The caller's modifier starts the chain, so whatever it sets wraps the fixed padding and size
 * below.
 */
@Composable
fun SettingIcon(
   modifier: Modifier,
   onClick: () -> Unit,
   focusRequester: FocusRequester,
   onFocus: () -> Unit
) {

   // Padding comes before size, so the 36dp circle sits in a 152dp by 84dp area (36 + 2×58, 36 +
   // 2×24). Only the focused look changes: it grows to 1.1×, with a 2dp white border and a 16dp
   // white glow, while the background stays transparent.
   Surface(
      modifier = modifier
         .padding(horizontal = 58.dp, vertical = 24.dp)
         .size(36.dp)
         .focusRequester(focusRequester)
         .onFocusChanged { focusState ->
            if (focusState.isFocused) {
               // Runs only when focus arrives. Losing focus triggers nothing.
               onFocus()
            }
         },
      onClick = onClick,
      colors = ClickableSurfaceDefaults.colors(
         containerColor = Color.Transparent,
         focusedContainerColor = Color.Transparent
      ),
      scale = ClickableSurfaceDefaults.scale(
         focusedScale = 1.1f
      ),
      shape = ClickableSurfaceDefaults.shape(shape = CircleShape),
      border = ClickableSurfaceDefaults.border(
         focusedBorder = Border(
            border = BorderStroke(2.dp, Color.White),
            inset = 0.dp
         )
      ),
      glow = ClickableSurfaceDefaults.glow(
         focusedGlow = Glow(
            elevationColor = Color.White,
            elevation = 16.dp
         )
      ),
      content = {
         Icon(
            imageVector = Icons.Default.Settings,
            contentDescription = "Setting_Icon",
            modifier = Modifier.fillMaxSize()
         )
      }
   )
}
