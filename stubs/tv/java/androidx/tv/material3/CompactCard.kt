// Stand-in for androidx.tv:tv-material (androidx.tv.material3), which is not served here: the
// CompactCard (image with the title drawn over its bottom) and CardDefaults, on top of the
// stand-in Surface, so a card focuses, clicks and shows scale, border and glow like it.
package androidx.tv.material3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme

object CardDefaults {
    fun shape(shape: Shape = RoundedCornerShape(8.dp)) = ClickableSurfaceShape(shape)

    @Composable
    fun colors(
        containerColor: Color = MaterialTheme.colorScheme.surfaceVariant,
        contentColor: Color = MaterialTheme.colorScheme.onSurface,
    ) = ClickableSurfaceColors(containerColor, containerColor, contentColor)

    fun scale(scale: Float = 1f, focusedScale: Float = 1.1f) = ClickableSurfaceScale(scale, focusedScale, scale)

    fun border(border: Border = Border.None, focusedBorder: Border = Border.None) =
        ClickableSurfaceBorder(border, focusedBorder)

    fun glow(glow: Glow = Glow.None, focusedGlow: Glow = Glow.None) = ClickableSurfaceGlow(glow, focusedGlow)
}

@Composable
fun CompactCard(
    onClick: () -> Unit,
    image: @Composable BoxScope.() -> Unit,
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    shape: ClickableSurfaceShape = CardDefaults.shape(),
    colors: ClickableSurfaceColors = CardDefaults.colors(),
    scale: ClickableSurfaceScale = CardDefaults.scale(),
    border: ClickableSurfaceBorder = CardDefaults.border(),
    glow: ClickableSurfaceGlow = CardDefaults.glow(),
) {
    Surface(onClick, modifier, shape, colors, scale, border, glow) {
        image()
        Box(Modifier.align(Alignment.BottomStart)) { title() }
    }
}
