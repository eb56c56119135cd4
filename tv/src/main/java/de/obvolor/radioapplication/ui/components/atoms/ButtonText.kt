/*
 * Wraps a Material 3 Button around one Text label and passes the caller's modifier and click
 * handler straight through to the Button.
 */
package de.obvolor.radioapplication.ui.components.atoms

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Filled button with a text label. */
@Composable
fun ButtonText(text: String, modifier: Modifier, onClick: () -> Unit) {
    Button(onClick = onClick, modifier = modifier) {
        Text(text)
    }
}
