/*
 * Sets up the app's Compose theme. RadioTheme puts a Settings value (window size, TV flag, flavour
 * colours, corner style) into LocalSettings and wraps the content in MaterialTheme with a fixed
 * dark colour scheme and typography. Screens read Settings from LocalSettings and colours and text
 * styles from MaterialTheme.
 */
package de.obvolor.radioapplication.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Text colours of the app's flavour. */
data class FlavorColors(val title: Color, val subtitle: Color)

/** Window size and flavour values the screens read. */
data class Settings(
    val width: Dp,
    val height: Dp,
    val isTv: Boolean,
    val flavorColors: FlavorColors,
    val hasRoundCorners: Boolean,
)

/**
 * One shared FlavorColors instance, used both by the LocalSettings default and by every Settings
 * that RadioTheme provides.
 */
private val flavorColors = FlavorColors(title = Color.White, subtitle = Color(0xFFB8B9BC))

/**
 * Used only when no RadioTheme is above the reader: a 1280 by 720 TV layout with square corners.
 * With staticCompositionLocalOf, a changed value recomposes the whole provided subtree rather than
 * tracking individual readers.
 */
val LocalSettings = staticCompositionLocalOf {
    Settings(1280.dp, 720.dp, isTv = true, flavorColors = flavorColors, hasRoundCorners = false)
}

/**
 * Colour roles not listed keep darkColorScheme's default values.
 */
private val colors = darkColorScheme(
    primary = Color(0xFFE3000F),
    onPrimary = Color.White,
    primaryContainer = Color(0xFF17181A),
    secondaryContainer = Color(0xFF313131),
    surface = Color(0xFF17181A),
    onSurface = Color.White,
    onSurfaceVariant = Color(0xFFB8B9BC),
)

/**
 * Only three styles are set; all other Typography styles keep the Material 3 defaults.
 */
private val typography = Typography(
    headlineLarge = TextStyle(fontSize = 32.sp, lineHeight = 40.sp, fontWeight = FontWeight.Bold),
    bodyLarge = TextStyle(fontSize = 18.sp, lineHeight = 24.sp),
    bodyMedium = TextStyle(fontSize = 14.sp, lineHeight = 20.sp),
)

@Composable
fun RadioTheme(windowSize: DpSize, isTv: Boolean, content: @Composable () -> Unit) {
    // Corners follow the device kind: isTv false gives hasRoundCorners true, and isTv true gives
    // square corners.
    CompositionLocalProvider(
        LocalSettings provides Settings(
            width = windowSize.width,
            height = windowSize.height,
            isTv = isTv,
            flavorColors = flavorColors,
            hasRoundCorners = !isTv,
        )
    ) {
        // MaterialTheme sits inside the provider, so content sees both the Settings and the theme.
        MaterialTheme(colorScheme = colors, typography = typography, content = content)
    }
}
