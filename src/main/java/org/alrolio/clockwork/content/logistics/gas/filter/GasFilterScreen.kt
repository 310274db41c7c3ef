/*
 * Lets the user edit a shared set of gas types and switch it between allow mode and deny mode. The
 * screen builds the window, a scrolling GasGrid, two mode buttons and a confirm button, then draws
 * the frame, title, mode label and a hover tooltip. GasGrid sorts every registered gas by resource
 * location and splits the list into rows of COLUMNS GasRow elements. Clicking a cell adds the gas
 * to `filter` or removes it, and each GasRow reads `filter` on every frame to draw the selection.
 * Changes go straight into `filter` and `blacklist`, and confirming does nothing beyond calling
 * m_7379_.
 */
package org.alrolio.clockwork.content.logistics.gas.filter

import com.simibubi.create.foundation.gui.AllIcons
import com.simibubi.create.foundation.gui.widget.IconButton
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt
import net.createmod.catnip.gui.AbstractSimiScreen
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component
import org.alrolio.clockwork.ClockworkGuiTextures
import org.alrolio.clockwork.util.gui.ScrollingFrame
import org.alrolio.kelvin.api.GasType
import org.alrolio.kelvin.impl.registry.GasTypeRegistry

/**
 * Generic UI screen for creating a [GasType] filter.
 */
abstract class GasFilterScreen(
    title: Component,
    protected val filter: MutableSet<GasType>,
    protected var blacklist: Boolean,
    private val allowListHint: Component = Component.m_237115_("vs_clockwork.gui.gas_filter.allow_list_hint"),
    private val denyListHint: Component = Component.m_237115_("vs_clockwork.gui.gas_filter.deny_list_hint"),
) : AbstractSimiScreen(title) {

    /**
     * Assigned in m_7856_, and renderWindowForeground reads it, so rendering before that call
     * would throw for an uninitialized lateinit.
     */
    private lateinit var grid: GasGrid

    private lateinit var allowButton: IconButton
    private lateinit var denyButton: IconButton

    companion object {
        /**
         * Ten columns of 20-pixel cells make 200 pixels, which matches the width passed to
         * ScrollingFrame.
         */
        private const val COLUMNS = 10
        private const val CELL_SIZE = 20
    }

    override fun m_7856_() {
        setWindowSize(214, 104)
        super.m_7856_()

        // Gas grid
        grid = GasGrid(guiLeft + 6, guiTop + 21)
        m_142416_(grid)

        // List mode
        denyButton = IconButton(guiLeft + 12, guiTop + 80, AllIcons.I_BLACKLIST)
        denyButton.setToolTip(denyListHint)

        // Each mode button sets `blacklist` first and then refreshes both buttons, so the two
        // flags always reflect the new mode.
        denyButton.withCallback {
            blacklist = true
            updateButtons()
        }

        allowButton = IconButton(guiLeft + 32, guiTop + 80, AllIcons.I_WHITELIST)
        allowButton.setToolTip(allowListHint)

        allowButton.withCallback {
            blacklist = false
            updateButtons()
        }

        m_142416_(denyButton)
        m_142416_(allowButton)
        // This must run after both buttons are assigned, because updateButtons reads both lateinit
        // fields.
        updateButtons()

        // Other buttons
        val confirm = IconButton(guiLeft + 181, guiTop + 80, AllIcons.I_CONFIRM)
        confirm.setToolTip(Component.m_237115_("gui.done"))

        confirm.withCallback {
            m_7379_()
        }

        m_142416_(confirm)
    }

    private fun updateButtons() {
        // The button for the current mode gets false and the other gets true, so exactly one of
        // the two flags is set.
        denyButton.f_93623_ = !blacklist
        allowButton.f_93623_ = blacklist
    }

    override fun renderWindow(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTicks: Float) {
        ClockworkGuiTextures.GAS_FILTER_FRAME.render(graphics, guiLeft, guiTop + 20)
        ClockworkGuiTextures.GAS_FILTER_TAB.render(graphics, guiLeft, guiTop)

        graphics.m_280653_(f_96547_, f_96539_, guiLeft + 103, guiTop + 6, 0xFFFFFF)

        val blacklistText: Component = if (blacklist) {
            Component.m_237115_("create.gui.filter.deny_list")
        } else {
            Component.m_237115_("create.gui.filter.allow_list")
        }

        graphics.m_280614_(f_96547_, blacklistText, guiLeft + 57, guiTop + 85, 0x404040, false)
    }

    override fun renderWindowForeground(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTicks: Float) {
        // Mouse points outside the grid or on empty cells give null from gasAt, so no tooltip is
        // drawn there.
        grid.gasAt(mouseX.toDouble(), mouseY.toDouble())?.let { gas ->
            graphics.m_280557_(f_96547_, Component.m_237113_(gas.name), mouseX, mouseY)
        }
    }

    private inner class GasGrid(x: Int, y: Int) : ScrollingFrame(x, y, 200, 47) {

        /**
         * Sorted list of [GasType] instances by namespace and path.
         */
        private val gases: List<GasType> = GasTypeRegistry.GAS_TYPES.values
            .sortedBy { it.resourceLocation.toString() }

        private var scrollSpeed = 20.0

        init {
            scrollingElements = gases
                .chunked(COLUMNS)
                .map { GasRow(it) }
                .toMutableList()
            // This is the negative of how far the stacked rows (rows × 20) exceed f_93619_, or 0
            // if they fit. For example, 25 gases make 3 rows, or 60 pixels; with f_93619_ of 47,
            // minScroll is -13.
            minScroll = -max(scrollingElements.size * CELL_SIZE - f_93619_, 0).toDouble()
        }

        override fun getScrollSpeed() = scrollSpeed

        override fun setScrollSpeed(scrollSpeed: Double) {
            this.scrollSpeed = scrollSpeed
        }

        override fun m_6050_(x: Double, y: Double, scroll: Double): Boolean {
            // Wheel events outside the grid return false and are not consumed. Events inside the
            // grid are always consumed, whatever the parent returns.
            if (!m_5953_(x, y)) return false
            super.m_6050_(x, y, scroll)
            return true
        }

        override fun m_5716_(mouseX: Double, mouseY: Double) {
            gasAt(mouseX, mouseY)?.let { gas ->
                if (!filter.remove(gas)) {
                    filter.add(gas)
                }
            }
        }

        fun gasAt(mouseX: Double, mouseY: Double): GasType? {
            if (!m_5953_(mouseX, mouseY)) return null

            // Translate to local widget coordinates
            val localX = mouseX - m_252754_()
            // Subtracting currentScroll moves the point into content coordinates. For example,
            // with currentScroll -13, a point 5 pixels below the top gives localY 18, which is
            // still row 0.
            val localY = mouseY - m_252907_() - currentScroll

            if (localY < 0) return null // Clicked above scrollable area

            val column = floor(localX / CELL_SIZE).toInt()
            val row = floor(localY / CELL_SIZE).toInt()
            // The index follows the chunked(COLUMNS) row layout. For example, row 2, column 3 gives
            // gas 23.
            return gases.getOrNull(row * COLUMNS + column)
        }

        override fun m_87963_(graphics: GuiGraphics, pMouseX: Int, pMouseY: Int, partialTicks: Float) {
            super.m_87963_(graphics, pMouseX, pMouseY, partialTicks)

            if (minScroll < 0) {
                // Content does not fit, render scrollbar
                val contentHeight = scrollingElements.size * CELL_SIZE
                // The thumb is proportional to the visible share of the content but never shorter
                // than 6. For example, 47 × 47 / 60 is 36 with integer division.
                val scrollbarHeight = max(6, f_93619_ * f_93619_ / contentHeight)
                // currentScroll / minScroll runs from 0 to 1, so the thumb moves from the top down
                // to 47 − 36 = 11 pixels lower.
                val scrollbarY = m_252907_() + ((f_93619_ - scrollbarHeight) * currentScroll / minScroll).roundToInt()

                // Scrollbar shadow
                graphics.m_280509_(m_252754_() + f_93618_ + 1, m_252907_(), m_252754_() + f_93618_ + 3, m_252907_() + f_93619_, 0xFF49443C.toInt())
                // Scrollbar
                graphics.m_280509_(m_252754_() + f_93618_ + 1, scrollbarY, m_252754_() + f_93618_ + 3, scrollbarY + scrollbarHeight, 0xFFDDD5C3.toInt())
            }
        }

        private inner class GasRow(private val gases: List<GasType>) : ScrollingElement() {

            override val height: Double = CELL_SIZE.toDouble()

            override fun renderElement(
                graphics: GuiGraphics,
                mouseX: Int,
                mouseY: Int,
                partialTicks: Float,
                visible: Boolean,
                yOffset: Double,
            ) {
                // Rows that are not visible draw nothing.
                if (!visible) return

                // Uses the same hit test as clicks and the tooltip, so the highlighted cell is
                // always the one a click would toggle.
                val hovered = gasAt(mouseX.toDouble(), mouseY.toDouble())

                gases.forEachIndexed { column, gas ->
                    val slotX = x + column * CELL_SIZE

                    val selected = filter.contains(gas)
                    // Render background
                    val borderColor = if (selected) 0xFFD8B766.toInt() else 0xFF49443C.toInt()
                    // The border fills 0..CELL_SIZE−1 and the background fills 1..CELL_SIZE−2,
                    // which leaves a one-pixel ring in the border colour, gold when the gas is
                    // selected.
                    graphics.m_280509_(slotX, y, slotX + CELL_SIZE - 1, y + CELL_SIZE - 1, borderColor) // Border
                    graphics.m_280509_(slotX + 1, y + 1, slotX + CELL_SIZE - 2, y + CELL_SIZE - 2, 0xFF746B59.toInt()) // Background

                    // Render gas icon
                    graphics.m_280163_(gas.getIconLocation(), slotX + 2, y + 2, 0f, 0f, 16, 16, 16, 16)

                    // A translucent white wash over the inner area marks the hovered cell.
                    if (gas == hovered) graphics.m_280509_(slotX + 1, y + 1, slotX + CELL_SIZE - 2, y + CELL_SIZE - 2, 0x40FFFFFF)

                    // Selected cells also get a 4-pixel gold square in the bottom-right corner,
                    // drawn over the icon.
                    if (selected) {
                        graphics.m_280509_(
                            slotX + CELL_SIZE - 6, y + CELL_SIZE - 6, slotX + CELL_SIZE - 2, y + CELL_SIZE - 2,
                            0xFFD8B766.toInt()
                        )
                    }
                }
            }
        }
    }
}
