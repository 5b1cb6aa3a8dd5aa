package dev.lanralix.ui.ore.internal

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import dev.lanralix.ui.ore.button.OreButton
import dev.lanralix.ui.ore.display.OreGlyph
import dev.lanralix.ui.ore.display.OreIcon
import dev.lanralix.ui.ore.display.OreText
import dev.lanralix.ui.ore.inventory.OreSlot
import dev.lanralix.ui.ore.navigation.OreListItem

/** The controls warm-up: a button, a list of rows, and a dialog's text and button. */
@Composable
internal fun OreWarmUpControls() {
  Column {
    WarmUpButton()
    LazyColumn(Modifier.height(60.dp)) {
      items(3) { WarmUpListItem(it) }
    }
    Column {
      WarmUpDialogText()
      WarmUpDialogOk()
    }
  }
}

/** The container warm-up: a slot showing an icon. */
@Composable
internal fun OreWarmUpContainer() {
  OreSlot { WarmUpSlotIcon() }
}

/** Warm-up content: a single [OreButton] with a no-op click handler. */
@Composable
private fun WarmUpButton() {
  OreButton("Button", {})
}

/** Warm-up slot content: a plus icon filling the slot. */
@Composable
private fun BoxScope.WarmUpSlotIcon() {
  // The icon's size comes from whichever box hosts the slot.
  OreIcon(
    OreGlyph.Plus,
    Modifier.fillMaxSize(),
  )
}

/** Warm-up list row; only the first row is selected. */
@Composable
private fun LazyItemScope.WarmUpListItem(index: Int) {
  // Selection depends only on the index, so any non-zero value, including a negative one, gives an
  // unselected row.
  OreListItem(index == 0, {}) {
    // Each label carries its index, so row 2 reads "Row 2".
    OreText("Row $index")
  }
}

/** Warm-up dialog button. */
@Composable
private fun ColumnScope.WarmUpDialogOk() {
  OreButton("OK", {})
}

/** Warm-up dialog body text. */
@Composable
private fun ColumnScope.WarmUpDialogText() {
  OreText("Text")
}
