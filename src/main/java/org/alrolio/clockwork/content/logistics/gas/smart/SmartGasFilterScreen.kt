package org.alrolio.clockwork.content.logistics.gas.smart

import net.minecraft.network.chat.Component
import org.alrolio.clockwork.content.logistics.gas.filter.GasFilterScreen

/**
 * The gas filter screen opened from a smart duct, built on Clockwork's own
 * [GasFilterScreen]; closing it stores the chosen list mode and returns to the duct screen.
 */
class SmartGasFilterScreen(
    private val parent: SmartDuctScreen,
    private val settings: SmartDuctSettings,
) : GasFilterScreen(
    title = Component.m_237115_("vs_clockwork.gui.smart_duct.gas_filter"),
    filter = settings.gasFilter,
    blacklist = settings.filterBlacklist,
    allowListHint = Component.m_237115_("vs_clockwork.gui.smart_duct.allow_list_hint"),
    denyListHint = Component.m_237115_("vs_clockwork.gui.smart_duct.deny_list_hint"),
) {
    /**
     * Stores the screen's list mode into the settings, then shows the parent screen; if the field
     * is null, no screen switch happens.
     */
    override fun m_7379_() {
        settings.filterBlacklist = blacklist
        f_96541_?.m_91152_(parent)
    }
}
