package dev.lanralix.ui.ore.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import dev.lanralix.ui.theme.BuiltInScheme
import dev.lanralix.ui.theme.ColorRole
import dev.lanralix.ui.theme.ColorSchema

/**
 * The Ore theme's palette.
 */
object OreColors : ColorSchema("ore") {

    // region== Surfaces ==========================================================
    /** The back of the screen, behind everything. */
    val backdrop = color("backdrop", group = "surfaces", Color(0xD9141516))

    /** The dimming behind modal dialogs and screen popups. */
    val scrim = color("scrim", group = "surfaces", Color(0x99000000))

    /** The primary panel plane, behind cards, windows and the main body of the UI. */
    val panel = color("panel", group = "surfaces", Color(0xFF313233))

    /** A raised surface, for cards or dialogs that should read above the panel plane. */
    val raised = color("raised", group = "surfaces", Color(0xFF48494A))

    /** A surface under the pointer, for hover highlights on otherwise flat panels. */
    val hovered = color("hovered", group = "surfaces", Color(0xFF58595A))

    /** The edge drawn around a panel — its border against the backdrop. */
    val edge = color("edge", group = "surfaces", Color(0xFF1E1E1F))

    /** The light edge a panel or button shows on its top and left. */
    val highlight = color("highlight", group = "surfaces", Color(0xFF6D6E70))

    /** The outer rim of the shared frame border — darker than [edge]. */
    val frameEdge = color("frameEdge", group = "surfaces", Color(0xFF101112))

    /** The soft frame edge just inside [frameEdge] — the lighter half of the same
     *  two-tone stroke. */
    val ledge = color("ledge", group = "surfaces", Color(0xFF242426))

    /** The bright top/left edge on a lifted surface. Higher contrast than [highlight]. */
    val bevelLight = color("bevelLight", group = "surfaces", Color.White)

    // endregion==================================================================

    // region== Text ==============================================================
    /** Primary text — every label, title and readout. */
    val text = color("text", group = "text", Color(0xFFF2F3F4))

    /** De-emphasized or secondary text — helper copy, captions and descriptions. */
    val mutedText = color("mutedText", group = "text", Color(0xFFB8BABD))

    /** Text on disabled controls. */
    val disabledText = color("disabledText", group = "text", Color(0xFF77797D))

    /** Shape edge drawn around a disabled control. */
    val disabledEdge = color("disabledEdge", group = "text", Color(0xFF8E9094))

    /** Dark ink drawn on bright fills. */
    val ink = color("ink", group = "text", Color(0xFF242426))

    /** The focus ring drawn around keyboard-focusable controls. */
    val focus = color("focus", group = "text", Color.White)

    // endregion==================================================================

    // region== Slots =============================================================
    /** An item slot's fill. */
    val slot = color("slot", group = "slots", Color(0xFF252627))

    /** An item slot's edge — darker than [slot], the frame around every grid cell. */
    val slotEdge = color("slotEdge", group = "slots", Color(0xFF101112))

    /** The amount/quantity count drawn over an item in a grid slot. */
    val slotAmount = color("slotAmount", group = "slots", Color.White)

    /** The drop shadow under an item's amount count. */
    val slotAmountShadow = color("slotAmountShadow", group = "slots", Color(0xFF413F54))

    // endregion==================================================================

    // region== Primary ===========================================================
    /** A primary action's fill. Hover / pressed / edge ([primaryHover] …) and the
     *  on-primary ink all derive from it. */
    val primary = color("primary", group = "primary", Color(0xFF3C8527))

    // endregion==================================================================

    // region== Secondary =========================================================
    /** An ordinary pushbutton's base fill. Hover / pressed / edge are all derived from it. */
    val secondary = color("secondary", group = "secondary", Color(0xFFD0D1D4))

    /** The hairline a pushbutton draws around its rim. */
    val buttonBorder = color("buttonBorder", group = "secondary", Color(0xFF1E1E1F))

    // endregion==================================================================

    // region== Danger ============================================================
    /** A destructive action's fill. Hover / pressed / edge and the on-danger ink
     *  derive from it. */
    val danger = color("danger", group = "danger", Color(0xFFAD3238))

    // endregion==================================================================

    // region== Controls (switches, sliders) =======================================
    /** The rail of a switch. */
    val switchTrack = color("switchTrack", group = "controls", Color(0xFF8C8D90))

    /** The empty part of a slider or switch track. */
    val trackEmpty = color("trackEmpty", group = "controls", Color(0xFF8C8D90))

    /** The lighter edge of an empty track segment. */
    val trackEmptyLight = color("trackEmptyLight", group = "controls", Color(0xFFA3A4A6))

    // endregion==================================================================

    // region== Derived variants ==================================================
    // Every interaction tint is DERIVED from base roles with a rule, so a scheme
    // that moves a base gets its variants moving with it.

    /** The selection tint, derived from [primary]. */
    val selection = derived("selection", group = "text", sources = arrayOf(primary),
        rule = { colors -> colors[primary].copy(alpha = 0.4f) })

    /** An item slot that has been marked — [slot] blended toward [primary]. */
    val markedSlot = derived("markedSlot", group = "slots", sources = arrayOf(slot, primary), Color(0xFF2C3C2C),
        rule = { colors -> lerp(colors[slot], colors[primary], 0.25f) })

    /** A slot under the pointer — the base [slot] lifted one notch toward the accent. */
    val slotHover = derived("slotHover", group = "slots", sources = arrayOf(slot, primary), Color(0xFF3A403C),
        rule = { colors -> lerp(colors[slot], colors[primary], 0.2f) })

    /** The bright edge on a slot under the pointer — [primary] lifted toward [bevelLight]. */
    val slotHoverEdge = derived("slotHoverEdge", group = "slots", sources = arrayOf(primary, bevelLight),
        Color(0xFF9EAA9E), rule = { colors -> lerp(colors[primary], colors[bevelLight], 0.5f) })

    /** A primary button under the pointer — a shade of [primary]. */
    val primaryHover = shade("primaryHover", group = "primary", base = primary,
        amount = 0.16f, fallback = Color(0xFF2F6B20))

    /** A primary button held down — the fill [primary] pushed toward black. */
    val primaryPressed = shade("primaryPressed", group = "primary", base = primary,
        amount = 0.26f, fallback = Color(0xFF2B611C))

    /** The dark edge drawn around a primary button — [primary] pushed deep to black. */
    val primaryEdge = shade("primaryEdge", group = "primary", base = primary,
        amount = 0.48f, fallback = Color(0xFF214515))

    /** Ink drawn on a [primary] fill — derived dark or pale off [primary]'s lightness. */
    val onPrimary = derived("onPrimary", group = "primary", sources = arrayOf(primary),
        Color(0xFFF2F3F4), rule = { colors ->
            if (colors[primary].luminance() > 0.5f) Color(0xFF242426) else Color(0xFFF2F3F4)
        })

    /** A switch or slider's filled (on/active) track — the [primary] accent. */
    val trackFilled = derived("trackFilled", group = "primary", sources = arrayOf(primary), Color(0xFF3C8527),
        rule = { colors -> colors[primary] })

    /** Highlight on a filled track — [primary] lifted toward [bevelLight]. */
    val trackFilledLight = derived("trackFilledLight", group = "primary", sources = arrayOf(primary, bevelLight),
        Color(0xFF48733C), rule = { colors -> lerp(colors[primary], colors[bevelLight], 0.1f) })

    /** A pushbutton under the pointer — a shade of [secondary]. */
    val secondaryHover = shade("secondaryHover", group = "secondary", base = secondary,
        amount = 0.16f, fallback = Color(0xFFAEB0B4))

    /** A pushbutton held down — the [secondary] fill pushed darker. */
    val secondaryPressed = shade("secondaryPressed", group = "secondary", base = secondary,
        amount = 0.26f, fallback = Color(0xFFADAFB4))

    /** A pushbutton's outlining rim — the base [secondary] shaded deep. */
    val secondaryEdge = shade("secondaryEdge", group = "secondary", base = secondary,
        amount = 0.48f, fallback = Color(0xFF58585A))

    /** Ink drawn on a [secondary] button fill — derived dark or pale off [secondary]'s
     *  lightness. */
    val onSecondary = derived("onSecondary", group = "secondary", sources = arrayOf(secondary),
        Color(0xFF242426), rule = { colors ->
            if (colors[secondary].luminance() > 0.5f) Color(0xFF242426) else Color(0xFFF2F3F4)
        })

    /** The fill of a selected secondary button — [secondary] shaded. */
    val secondaryButtonActive = shade("secondaryButtonActive", group = "secondary", base = secondary,
        amount = 0.26f, fallback = Color(0xFFB1B2B5))

    /** The top/left bevel on a [secondary] button — the base lifted toward [bevelLight]. */
    val secondaryButtonLightEdge = bevel("secondaryButtonLightEdge", amount = 0.6f, fallback = Color(0xFFECEDEE))

    /** The bottom/right bevel — the base lifted less toward [bevelLight]. */
    val secondaryButtonDarkEdge = bevel("secondaryButtonDarkEdge", amount = 0.32f, fallback = Color(0xFFE3E3E5))

    /** The corner pixel of a button's bevel — the base lifted most of the way toward
     *  [bevelLight]. */
    val secondaryButtonCorner = bevel("secondaryButtonCorner", amount = 0.75f, fallback = Color(0xFFF4F4F5))

    /** A destructive button under the pointer — a shade of [danger]. */
    val dangerHover = shade("dangerHover", group = "danger", base = danger,
        amount = 0.16f, fallback = Color(0xFF8B2930))

    /** A destructive button held down — the [danger] fill pushed toward black. */
    val dangerPressed = shade("dangerPressed", group = "danger", base = danger,
        amount = 0.26f, fallback = Color(0xFF812126))

    /** The dark edge drawn around a destructive button — [danger] pushed deep to black. */
    val dangerEdge = shade("dangerEdge", group = "danger", base = danger,
        amount = 0.48f, fallback = Color(0xFF591A1F))

    /** Ink drawn on a [danger] fill — derived dark or pale off [danger]'s lightness. */
    val onDanger = derived("onDanger", group = "danger", sources = arrayOf(danger),
        Color(0xFFF2F3F4), rule = { colors ->
            if (colors[danger].luminance() > 0.5f) Color(0xFF242426) else Color(0xFFF2F3F4)
        })

    // endregion==================================================================

    /** The schemes this family ships: the default, light and twilight. */
    override val builtIn: List<BuiltInScheme> = listOf(
        BuiltInScheme("default", "lanralix.scheme.default"),
        BuiltInScheme("light", "lanralix.scheme.light", mapOf(
            backdrop to Color(0xB8242730), panel to Color(0xFFD8D9DE), raised to Color(0xFFECECF0),
            hovered to Color(0xFFF6F5FA), edge to Color(0xFF727582), highlight to Color(0xFFF9F9FC),
            frameEdge to Color(0xFF353742), ledge to Color(0xFF999DA8), slot to Color(0xFFA9ADB8),
            slotEdge to Color(0xFF595D6B), markedSlot to Color(0xFFC8BDDE), slotHover to Color(0xFFDDD4EE),
            slotHoverEdge to Color(0xFF746091), text to Color(0xFF262935), mutedText to Color(0xFF535868),
            primary to Color(0xFF765596), primaryHover to Color(0xFF674887), primaryPressed to Color(0xFF593E77),
            primaryEdge to Color(0xFF3C294F), secondary to Color(0xFFF0F0F4), secondaryHover to Color(0xFFDCDCE5),
            secondaryPressed to Color(0xFFCACBD6), secondaryEdge to Color(0xFF737787), buttonBorder to Color(0xFF535763),
            secondaryButtonActive to Color(0xFFD3CDDF), secondaryButtonLightEdge to Color(0xFFFFFFFF),
            secondaryButtonDarkEdge to Color(0xFFE4E5EB), secondaryButtonCorner to Color(0xFFF8F8FC),
            switchTrack to Color(0xFF969BA9), trackFilledLight to Color(0xFFAA92C4), trackFilled to Color(0xFF765596),
            trackEmptyLight to Color(0xFFE3E5EB), trackEmpty to Color(0xFF969BA9), disabledEdge to Color(0xFFADB0BA),
            disabledText to Color(0xFF686E7A), ink to Color(0xFF262935), danger to Color(0xFFA33E48),
            dangerHover to Color(0xFF8B303B), dangerPressed to Color(0xFF772631), dangerEdge to Color(0xFF551F29),
            focus to Color(0xFF5A397C), onPrimary to Color(0xFFFAF8FF), onSecondary to Color(0xFF262935),
            onDanger to Color(0xFFFFF8F8))),
        BuiltInScheme("twilight", "lanralix.scheme.twilight", mapOf(
            backdrop to Color(0xD90B0E1A), panel to Color(0xFF1A1F33), raised to Color(0xFF252C48),
            hovered to Color(0xFF2E3658), edge to Color(0xFF0E1222), highlight to Color(0xFF3A4470),
            frameEdge to Color(0xFF06080F), ledge to Color(0xFF11152A), slot to Color(0xFF131829),
            slotEdge to Color(0xFF060810), text to Color(0xFFEEF3FF), mutedText to Color(0xFF9EABD0),
            buttonBorder to Color(0xFF0B0E1A), switchTrack to Color(0xFF4A5480),
            trackEmptyLight to Color(0xFF6572A3), trackEmpty to Color(0xFF4A5480), disabledEdge to Color(0xFF4F587C),
            disabledText to Color(0xFF6B7598), primary to Color(0xFF177E9C), secondary to Color(0xFF3B4470),
            trackFilled to Color(0xFF2EA7C4), trackFilledLight to Color(0xFF62C0D6),
            onDanger to Color(0xFFEEF3FF))),
    )

    /** A role derived from [base] pushed toward black by [amount]. */
    private fun shade(key: String, group: String, base: ColorRole, amount: Float, fallback: Color): ColorRole =
        derived(key, group = group, sources = arrayOf(base), fallback,
            rule = { colors -> lerp(colors[base], Color.Black, amount) })

    /** A [secondary] bevel role: the base lifted toward [bevelLight] by [amount]. */
    private fun bevel(key: String, amount: Float, fallback: Color): ColorRole =
        derived(key, group = "secondary", sources = arrayOf(secondary, bevelLight), fallback,
            rule = { colors -> lerp(colors[secondary], colors[bevelLight], amount) })

}
