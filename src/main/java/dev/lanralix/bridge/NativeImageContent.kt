/*
 * Emits a childless layout node that adds `description` as accessibility semantics and attaches a
 * `NativeImageElement` built from the mailbox, content and size mapper.
 */
package dev.lanralix.bridge

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize

@Composable
fun <I : Any> NativeImageContent(
    content: I,
    description: String,
    mailbox: NativeImageMailbox<I>,
    modifier: Modifier,
    imageSize: (IntSize) -> NativeImageAtlas.Size,
) {
    Layout(
        content = {},
        modifier = modifier
            .semantics { contentDescription = description }
            .then(NativeImageElement(mailbox, content, imageSize)),
        measurePolicy = remember {
            object : MeasurePolicy {
                override fun MeasureScope.measure(
                    measurables: List<Measurable>,
                    constraints: Constraints,
                ): MeasureResult = layout(constraints.minWidth, constraints.minHeight) {}
            }
        },
    )
}
