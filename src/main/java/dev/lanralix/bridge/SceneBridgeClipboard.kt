/*
 * Adapts the host ClipboardPort to Compose's Clipboard for plain text only: reads wrap the port's
 * text in an AWT StringSelection, and writes extract the string flavor from the entry's AWT
 * transferable.
 */
package dev.lanralix.bridge

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.asAwtTransferable

import dev.lanralix.platform.ClipboardPort

import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection

/** Text-only clipboard, routed through the host's `ClipboardPort`. */
@OptIn(ExperimentalComposeUiApi::class)
internal class SceneBridgeClipboard(
    private val clipboard: ClipboardPort,
) : Clipboard {
    override val nativeClipboard: Any = clipboard

    override suspend fun getClipEntry(): ClipEntry = ClipEntry(StringSelection(clipboard.readText()))

    override suspend fun setClipEntry(clipEntry: ClipEntry?) {
        val text =
            clipEntry?.asAwtTransferable
                ?.takeIf { it.isDataFlavorSupported(DataFlavor.stringFlavor) }
                ?.getTransferData(DataFlavor.stringFlavor) as? String
        // A null entry, or one offering no string flavor, writes an empty string rather than
        // leaving the port unchanged.
        clipboard.writeText(text.orEmpty())
    }
}
