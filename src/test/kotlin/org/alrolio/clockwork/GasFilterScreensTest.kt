/*
 * Drives the gas filter screens with clicks, wheel scrolls and renders recorded by GuiGraphics,
 * and checks the smart duct settings codec. Screen positions are offsets from the centred frame:
 * 214 by 104 for the filter screens and 214 by 60 for the duct screen, so left and top are
 * recomputed from the GUI size. The first test registers 22 extra gases under ui_test so the
 * 10-column grid needs several rows. It removes them and clears the screen in finally, so later
 * tests see the usual registry. The codec tests write fields in the order read expects, then
 * change only the gas count or the entries.
 */
package org.alrolio.clockwork

import com.simibubi.create.foundation.gui.widget.IconButton
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import org.alrolio.clockwork.content.logistics.gas.filter.GasFilterScreen
import org.alrolio.clockwork.content.logistics.gas.smart.SmartDuctScreen
import org.alrolio.clockwork.content.logistics.gas.smart.SmartDuctSettings
import org.alrolio.clockwork.content.logistics.gas.smart.SmartGasFilterScreen
import org.alrolio.clockwork.util.gui.ScrollingFrame
import org.alrolio.kelvin.api.GasType
import org.alrolio.kelvin.api.edges.SmartEdge
import org.alrolio.kelvin.impl.registry.GasTypeRegistry
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GasFilterScreensTest {
    private val mc = Minecraft.m_91087_()

    init { ClockworkMod() }

    private class FilterScreen(filter: MutableSet<GasType>) : GasFilterScreen(Component.m_237113_("Filter"), filter, true)

    /**
     * Sorting by resource location string gives the grid's order, so gas i sits in row i / 10,
     * column i % 10, as the clicks and tooltips below assume.
     */
    private fun sortedGases() = GasTypeRegistry.GAS_TYPES.values.sortedBy { it.resourceLocation.toString() }

    /**
     * Renders with the mouse at x, y and keeps only renderTooltip calls, so an empty list means no
     * tooltip at that point.
     */
    private fun tooltips(screen: GasFilterScreen, x: Int, y: Int) =
        GuiGraphics().also { screen.m_88315_(it, x, y, 0f) }.calls.filter { it.op == "renderTooltip" }

    @Test
    fun `filter screen toggles gases, switches list mode, scrolls to its last row and closes`() {
        val added = (0 until 22).map {
            GasTypeRegistry.register(GasType(ResourceLocation("ui_test", "gas_$it"), "Gas $it", 1.0, 1.4, 0.03))
        }
        try {
            val gases = sortedGases()
            // Ceiling division into rows of 10: 25 gases give (25 + 9) / 10 = 3 rows, 30 still
            // give 3, 31 give 4.
            val rows = (gases.size + 9) / 10
            val filter = HashSet<GasType>()
            val screen = FilterScreen(filter)
            mc.m_91152_(screen)
            val left = (mc.guiWidth - 214) / 2
            val top = (mc.guiHeight - 104) / 2
            val grid = screen.renderables[0] as ScrollingFrame
            val (deny, allow) = screen.renderables[1] as IconButton to screen.renderables[2] as IconButton
            // The grid is 200 by 47, set 6 across and 21 down in the frame; 47 pixels is less than
            // three 20-pixel rows, so the list has to scroll.
            assertEquals(listOf(left + 6, top + 21, 200, 47), listOf(grid.m_252754_(), grid.m_252907_(), grid.f_93618_, grid.f_93619_))
            assertEquals(listOf(left + 12, left + 32, left + 181), screen.renderables.drop(1).map { it.m_252754_() })
            // In its starting mode the deny button is inactive and allow is active; the button for
            // the current mode is the one that cannot be clicked.
            assertEquals(false to true, deny.f_93623_ to allow.f_93623_)

            // Cell (row 0, column 1) toggles gas 1 in and out of the filter.
            screen.m_6375_(left + 31.0, top + 26.0, 0)
            assertEquals(setOf(gases[1]), filter)
            screen.m_6375_(left + 31.0, top + 26.0, 0)
            assertTrue(filter.isEmpty())

            // Allow list: only the deny button stays active; clicking the inactive one does nothing.
            screen.m_6375_(left + 33.0, top + 81.0, 0)
            assertEquals(true to false, deny.f_93623_ to allow.f_93623_)
            screen.m_6375_(left + 33.0, top + 81.0, 0)
            assertEquals(true to false, deny.f_93623_ to allow.f_93623_)
            // Exactly one string is drawn, and in allow mode it is the allow_list label.
            val text = GuiGraphics().also { screen.m_88315_(it, 0, 0, 0f) }.calls.single { it.op == "drawString" }
            assertEquals(Component.m_237115_("create.gui.filter.allow_list"), text.args[0])

            assertEquals(gases[1].name, (tooltips(screen, left + 31, top + 26).single().args[0] as Component).string)

            // The wheel stops once the last row reaches the bottom; outside the grid it is not taken.
            assertFalse(screen.m_6050_(left + 6.0, top + 5.0, -1.0))
            // rows + 2 notches are more than needed to reach the end, so the scroll must clamp
            // instead of overrunning.
            repeat(rows + 2) { screen.m_6050_(left + 10.0, top + 30.0, -1.0) }
            // The end offset is content height minus view height: with 3 rows, 3 * 20 - 47 = 13,
            // so currentScroll stops at -13.
            assertEquals(-(rows * 20 - 47.0), grid.currentScroll)
            // At the top and at the end of the scroll, every gas icon is drawn inside a scissor equal to the grid's frame.
            fun clipped(scroll: Double) = GuiGraphics().also { grid.currentScroll = scroll; screen.m_88315_(it, 0, 0, 0f) }.calls.let { calls ->
                val (on, off) = calls.indexOfFirst { it.op == "enableScissor" } to calls.indexOfFirst { it.op == "disableScissor" }
                // Inside clipped, the icons are blits whose texture is any gas's icon. The result
                // pairs the first scissor's arguments with whether every icon call falls between
                // the first enable and the first disable scissor.
                val icons = calls.withIndex().filter { (_, c) -> c.op == "blit" && gases.any { it.getIconLocation() == c.args[0] } }
                calls.getOrNull(on)?.args to (icons.isNotEmpty() && icons.all { it.index in on..off })
            }
            // The expected scissor is the grid's corners: left + 6 to left + 206 across and top +
            // 21 to top + 68 down, the 200 by 47 frame.
            val frame = listOf(left + 6, top + 21, left + 206, top + 68) to true
            assertEquals(listOf(frame, frame), listOf(clipped(0.0), clipped(-(rows * 20 - 47.0))))
            // Once fully scrolled, the grid's bottom pixel row, top + 21 + 46, is over the last
            // row, whose first cell holds gas (rows - 1) * 10. With 3 rows, content y is 46 + 13 =
            // 59, which lies in row 2.
            val bottom = tooltips(screen, left + 7, top + 21 + 46).single()
            assertEquals(gases[(rows - 1) * 10].name, (bottom.args[0] as Component).string)
            // The bar's fills sit at x = left + 207, one pixel past the grid's right edge.
            val bar = GuiGraphics().also { screen.m_88315_(it, 0, 0, 0f) }.calls
                .filter { it.op == "fill" && it.args[0] == left + 6 + 201 }
            assertEquals(2, bar.size)
            // At full scroll the second fill ends at the grid's bottom edge, top + 68.
            assertEquals(top + 21 + 47, bar[1].args[3])

            // left + 182 hits the third button at left + 181; the click closes the screen, leaving
            // f_91080_ null.
            screen.m_6375_(left + 182.0, top + 81.0, 0)
            assertNull(mc.f_91080_)
        } finally {
            // Removes the test gases by key whether or not an assertion failed, so the registry
            // does not stay larger for other tests.
            added.forEach { GasTypeRegistry.GAS_TYPES.remove(it.resourceLocation) }
            mc.m_91152_(null)
        }
    }

    @Test
    fun `smart gas filter fills the duct settings and returns to the duct screen with the list mode`() {
        val settings = SmartDuctSettings(SmartEdge.FilterType.NONE, 0.0, false)
        val duct = SmartDuctScreen(settings)
        mc.m_91152_(duct)
        // This point in the 214 by 60 duct frame opens the smart gas filter screen, which lays
        // itself out on the 214 by 104 frame.
        duct.m_6375_((mc.guiWidth - 214) / 2 + 13.0, (mc.guiHeight - 60) / 2 + 31.0, 0)
        val screen = mc.f_91080_ as SmartGasFilterScreen
        val left = (mc.guiWidth - 214) / 2
        val top = (mc.guiHeight - 104) / 2

        // left + 7, top + 22 is the first grid cell, and the screen edits settings.gasFilter
        // directly, so the first sorted gas appears there at once.
        screen.m_6375_(left + 7.0, top + 22.0, 0)
        assertEquals(setOf(sortedGases()[0]), settings.gasFilter)
        // After the left + 33 click, filterBlacklist reads true while the filter screen is open.
        screen.m_6375_(left + 33.0, top + 81.0, 0)
        assertTrue(settings.filterBlacklist)
        // The close click turns filterBlacklist back to false and puts back the same duct screen
        // instance.
        screen.m_6375_(left + 182.0, top + 81.0, 0)
        assertFalse(settings.filterBlacklist)
        assertSame(duct, mc.f_91080_)
        mc.m_91152_(null)
    }

    @Test
    fun `smart duct settings survive the buffer`() {
        val settings = SmartDuctSettings(SmartEdge.FilterType.TEMPERATURE, 412.5, true, hashSetOf(ClockworkGasses.HELIUM), false)
        // Writing and then reading must give an equal settings object, with the gas set included.
        val buffer = FriendlyByteBuf().also { settings.write(it) }
        assertEquals(settings, SmartDuctSettings.read(buffer))
    }

    @Test
    fun `smart duct settings refuse bad counts and skip unknown gases`() {
        // header writes the fields in the order read expects: a filter type, a double, two
        // booleans and then the count. Only the count and the entries after it differ between
        // cases.
        fun header(count: Int) = FriendlyByteBuf().also {
            it.m_130068_(SmartEdge.FilterType.PRESSURE); it.writeDouble(1.0); it.writeBoolean(false); it.writeBoolean(true)
            it.m_130130_(count)
        }
        // Counts of 4097 and -1 are both refused with IllegalArgumentException before any entry is
        // read.
        assertThrows(IllegalArgumentException::class.java) { SmartDuctSettings.read(header(4097)) }
        assertThrows(IllegalArgumentException::class.java) { SmartDuctSettings.read(header(-1)) }
        // Two entries follow, an unregistered ui_test id and helium. The unknown id is skipped,
        // not treated as an error, and helium still comes through.
        val buffer = header(2).also {
            it.m_130085_(ResourceLocation("ui_test", "gone")); it.m_130085_(ClockworkGasses.HELIUM.resourceLocation)
        }
        assertEquals(hashSetOf(ClockworkGasses.HELIUM), SmartDuctSettings.read(buffer).gasFilter)
    }
}
