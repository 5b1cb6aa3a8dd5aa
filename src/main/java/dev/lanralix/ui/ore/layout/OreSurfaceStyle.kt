package dev.lanralix.ui.ore.layout

/** How an [OreSurface] frames its content well. */
enum class OreSurfaceStyle {
    /** A plain outline around the panel colour. */
    Flat,

    /** A lifted card: a light top band and a ledge below. */
    Raised,

    /** A sunken well: a shadow band along the top. */
    Inset,
}
