/*
 * Lays out a horizontal, lazily composed row of audio items for the TV home screen. It keeps its
 * scroll position saveable and restores focus to the last focused item when focus comes back to
 * the row. Each item's look is left to the caller's itemComposable, which receives the index and
 * the item.
 */
package de.obvolor.radioapplication.ui.tvScreens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.unit.dp

import de.obvolor.domain.model.PageElement

/**
 * focusRestorer is an experimental Compose UI API, hence the opt-in.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun Slider(
    modifier: Modifier,
    items: List<PageElement.Element.Audio>,
    focusRequester: FocusRequester,
    itemComposable: @Composable (Int, PageElement.Element.Audio) -> Unit
) {
    // LazyListState.Saver stores the first visible item and offset, so the row's scroll survives
    // recreation of the composition.
    val state = rememberSaveable(saver = LazyListState.Saver) { LazyListState() }

    // When focus re-enters the row, focusRestorer returns it to the child that last had it. The
    // lambda supplies focusRequester as the target when there is none to restore.
    LazyRow(
        modifier = modifier
            .focusRestorer { focusRequester },
        state = state,
        contentPadding = PaddingValues(start = 58.dp, end = 58.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        // The index passes through unchanged, so callers can, for example, attach focusRequester
        // to one chosen position.
        itemsIndexed(items) { index, item -> itemComposable(index, item) }
    }
}
