/*
 * Compose helpers for the TV UI. SetSystemColors paints the window's system bars, and ifElse picks
 * between two modifiers. The two wrappers around the stock AnimatedVisibility and AnimatedContent
 * control how content enters on its first composition, separately from later changes. Both hold
 * their transition state in remember, so that state lasts as long as the call site stays in the
 * composition.
 */
package de.obvolor.radioapplication.utils

import android.app.Activity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext

/** Paints the status and navigation bars in [color]. */
@Composable
fun SetSystemColors(color: Color) {
    // When the context is not an Activity there is no window, and the function paints nothing.
    val window = (LocalContext.current as? Activity)?.window ?: return
    // SideEffect runs after every successful composition, so the bars follow each new color value.
    SideEffect {
        // These Window setters are deprecated in newer Android versions; the suppression keeps the
        // build free of warnings.
        @Suppress("DEPRECATION")
        window.statusBarColor = color.toArgb()
        @Suppress("DEPRECATION")
        window.navigationBarColor = color.toArgb()
    }
}

/** Appends [ifTrue] when [condition] holds, else [ifFalse]. */
fun Modifier.ifElse(condition: Boolean, ifTrue: Modifier, ifFalse: Modifier = Modifier): Modifier =
    this.then(if (condition) ifTrue else ifFalse)

/**
 * Like the stock AnimatedVisibility, but content that is visible on first composition enters with
 * [initialEnter] (EnterTransition.None shows it at once); later appearances use [enter].
 */
@Composable
fun AnimatedVisibility(
    visible: Boolean,
    modifier: Modifier = Modifier,
    enter: EnterTransition = fadeIn(),
    initialEnter: EnterTransition = enter,
    exit: ExitTransition = fadeOut(),
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    // The visibility at first composition is frozen here; later changes of visible do not alter
    // it.
    val shownAtStart = remember { visible }
    // The transition starts already visible only if content is visible at first composition and
    // initialEnter is None. Otherwise it starts hidden and animates toward targetState. Example:
    // visible true with initialEnter fadeIn starts hidden and fades in.
    val state = remember { MutableTransitionState(shownAtStart && initialEnter == EnterTransition.None) }
    // Writing the target on every composition drives the transition toward the current visible
    // value.
    state.targetState = visible
    // Content that starts hidden has already been hidden once, so its first appearance uses enter.
    val wasHidden = remember { mutableStateOf(!shownAtStart) }
    // Once set, the flag never resets, so every appearance after a hide uses enter instead of
    // initialEnter.
    if (!visible) wasHidden.value = true
    androidx.compose.animation.AnimatedVisibility(
        visibleState = state,
        modifier = modifier,
        enter = if (wasHidden.value) enter else initialEnter,
        exit = exit,
        content = content,
    )
}

/**
 * Like the stock AnimatedContent, but the whole content first enters with [initialEnter] when it
 * is composed; later changes of [targetState] animate with [transitionSpec].
 */
@Composable
fun <S> AnimatedContent(
    targetState: S,
    modifier: Modifier = Modifier,
    initialEnter: EnterTransition = EnterTransition.None,
    transitionSpec: AnimatedContentTransitionScope<S>.() -> ContentTransform = {
        fadeIn() togetherWith fadeOut()
    },
    label: String = "AnimatedContent",
    content: @Composable AnimatedContentScope.(S) -> Unit,
) {
    // An outer visibility transition plays initialEnter once. Starting as visible when
    // initialEnter is None shows the content at once.
    val state = remember { MutableTransitionState(initialEnter == EnterTransition.None) }
    // The target is always true, so the outer wrapper never hides; exit is None to match.
    state.targetState = true
    androidx.compose.animation.AnimatedVisibility(
        visibleState = state,
        modifier = modifier,
        enter = initialEnter,
        exit = ExitTransition.None,
    ) {
        // Later changes of targetState animate only in this inner AnimatedContent, which fills the
        // outer wrapper and aligns content to the start, centred vertically.
        androidx.compose.animation.AnimatedContent(
            targetState = targetState,
            modifier = Modifier.fillMaxSize(),
            transitionSpec = transitionSpec,
            contentAlignment = Alignment.CenterStart,
            label = label,
            content = content,
        )
    }
}
