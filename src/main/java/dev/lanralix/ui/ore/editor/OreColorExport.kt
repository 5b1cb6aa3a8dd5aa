package dev.lanralix.ui.ore.editor

/** Export request: the serialized [scheme], the theme [name] and whether it is written as a new theme ([asNew]). */
data class OreColorExport(
    val scheme: String,
    val name: String,
    val asNew: Boolean,
    /** Whether the exported theme should also be made the default. */
    val makeDefault: Boolean,
)
