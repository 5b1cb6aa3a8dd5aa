package dev.lanralix.ui.ore.editor

/** Text shown by the Ore colour editor, supplied by the host. */
class OreColorEditorText(
    val title: String,
    val close: String,
    val schemes: Map<String, String>,
    val groups: Map<String, String>,
    val colors: Map<String, String>,
    val derived: String,
    val follows: String,
    /** Label for reverting the active role. */
    val restore: String,
    /** Label for restoring the whole scheme. */
    val restoreAll: String,
    /** Label for exporting as a theme. */
    val export: String,
    /** Label for the export mode that replaces an existing theme. */
    val exportReplace: String,
    /** Label for the export mode that creates a new theme. */
    val exportNew: String,
    /** Label for the export theme name field. */
    val exportName: String,
    val exportDefault: String,
    val exportHint: String,
    /** Label for cancelling the export. */
    val cancel: String,
    val plane: String,
    val hue: String,
    val alpha: String,
)
