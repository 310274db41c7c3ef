/*
 * A settings window for one smart duct with a single button. The button replaces this screen with
 * a gas filter screen and hands it this screen and the same settings object, so both edit one
 * SmartDuctSettings.
 */
package org.alrolio.clockwork.content.logistics.gas.smart

import com.simibubi.create.foundation.gui.AllIcons
import com.simibubi.create.foundation.gui.widget.IconButton
import net.createmod.catnip.gui.AbstractSimiScreen
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.network.chat.Component

/** Settings screen of one smart duct; its filter button opens the [SmartGasFilterScreen]. */
class SmartDuctScreen(val settings: SmartDuctSettings) :
    AbstractSimiScreen(Component.m_237115_("vs_clockwork.gui.smart_duct.title")) {

    override fun m_7856_() {
        // The window size is set before the base setup runs, because the button is placed relative
        // to guiLeft and guiTop.
        setWindowSize(214, 60)
        super.m_7856_()

        val filterButton = IconButton(guiLeft + 12, guiTop + 30, AllIcons.I_WHITELIST)
        filterButton.setToolTip(Component.m_237115_("vs_clockwork.gui.smart_duct.gas_filter"))
        filterButton.withCallback { openGasFilter() }
        m_142416_(filterButton)
    }

    fun openGasFilter() {
        // When f_96541_ is null, nothing opens.
        f_96541_?.m_91152_(SmartGasFilterScreen(this, settings))
    }

    override fun renderWindow(graphics: GuiGraphics, mouseX: Int, mouseY: Int, partialTicks: Float) {
        // The x offset of 107 is half of the 214-wide window.
        graphics.m_280653_(f_96547_, f_96539_, guiLeft + 107, guiTop + 6, 0xFFFFFF)
    }
}
