package dev.lanralix.ui.ore.button

/** The fill and ink of an Ore button. */
enum class OreButtonStyle {
    /** The main action, in the primary accent. */
    Primary,

    /** An ordinary pushbutton. */
    Secondary,

    /** An action that destroys something, in the danger colour. */
    Destructive,

    /** A low-key button on the panel colours. */
    Quiet,
}
