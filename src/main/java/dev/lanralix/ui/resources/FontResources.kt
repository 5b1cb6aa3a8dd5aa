/*
 * Composable font lookup that returns fallback, which may be null, when no resources are provided
 * or the load result is a failure.
 */
package dev.lanralix.ui.resources

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily

@Composable
public fun fontResource(
    path: String,
    fallback: FontFamily? = FontFamily.Default,
): FontFamily? {
    val resources = LocalResources.current
    return resources?.load(path, FontResource)?.getOrNull() ?: fallback
}
