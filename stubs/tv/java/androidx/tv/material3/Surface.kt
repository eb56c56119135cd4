// Stand-in for androidx.tv:tv-material (androidx.tv.material3), which is not served here: the
// clickable Surface with its defaults, built on Compose foundation/material3. It takes the focus,
// clicks on touch or on the D-pad centre/Enter key, and draws scale, border and glow when focused.
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class Border(val border: BorderStroke, val inset: Dp = 0.dp) {
    companion object {
        val None = Border(BorderStroke(0.dp, Color.Transparent))
    }
}

class Glow(val elevationColor: Color, val elevation: Dp) {
    companion object {
        val None = Glow(Color.Transparent, 0.dp)
    }
}

class ClickableSurfaceShape internal constructor(val shape: Shape)
class ClickableSurfaceColors internal constructor(
    val containerColor: Color,
    val focusedContainerColor: Color,
    val contentColor: Color,
)
class ClickableSurfaceScale internal constructor(val scale: Float, val focusedScale: Float, val pressedScale: Float)
class ClickableSurfaceBorder internal constructor(val border: Border, val focusedBorder: Border)
class ClickableSurfaceGlow internal constructor(val glow: Glow, val focusedGlow: Glow)

object ClickableSurfaceDefaults {
    fun shape(shape: Shape = RectangleShape) = ClickableSurfaceShape(shape)

    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surface,
        focusedContainerColor: Color = containerColor,
        contentColor: Color = MaterialTheme.colorScheme.onSurface,
    ) = ClickableSurfaceColors(containerColor, focusedContainerColor, contentColor)

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f, pressedScale: Float = scale) =
        ClickableSurfaceScale(scale, focusedScale, pressedScale)

    fun border(border: Border = Border.None, focusedBorder: Border = Border.None) =
        ClickableSurfaceBorder(border, focusedBorder)

    fun glow(glow: Glow = Glow.None, focusedGlow: Glow = Glow.None) = ClickableSurfaceGlow(glow, focusedGlow)
}

@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: ClickableSurfaceShape = ClickableSurfaceDefaults.shape(),
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    border: ClickableSurfaceBorder = ClickableSurfaceDefaults.border(),
    glow: ClickableSurfaceGlow = ClickableSurfaceDefaults.glow(),
    content: @Composable BoxScope.() -> Unit,
) {
    val interactions = remember { MutableInteractionSource() }
    val focused by interactions.collectIsFocusedAsState()
    val pressed by interactions.collectIsPressedAsState()
    val factor = when {
        pressed -> scale.pressedScale
        focused -> scale.focusedScale
        else -> scale.scale
    }
    // Border and glow switch only on focus. The library's ClickableSurfaceBorder and
    // ClickableSurfaceGlow also carry a pressed variant, which this stub has no field for.
    val currentBorder = if (focused) border.focusedBorder else border.border
    val currentGlow = if (focused) glow.focusedGlow else glow.glow
    Box(
        modifier = modifier
            .graphicsLayer { scaleX = factor; scaleY = factor }
            .shadow(currentGlow.elevation, shape.shape, false, currentGlow.elevationColor, currentGlow.elevationColor)
            .border(currentBorder.border, shape.shape)
            .background(if (focused) colors.focusedContainerColor else colors.containerColor, shape.shape)
            .clip(shape.shape)
            .clickable(interactionSource = interactions, indication = null, onClick = onClick),
        propagateMinConstraints = true,
    ) {
        // The content colour stays the same whether or not the surface is focused. The library's
        // ClickableSurfaceColors also has a focusedContentColor, which this stub lacks.
        CompositionLocalProvider(LocalContentColor provides colors.contentColor) { content() }
    }
}
