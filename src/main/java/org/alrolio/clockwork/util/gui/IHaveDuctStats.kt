package org.alrolio.clockwork.util.gui

import net.minecraft.network.chat.MutableComponent

/** A duct block with extra lines for the goggle tooltip, after the node's own. */
interface IHaveDuctStats {
    /**
     * Each entry becomes one tooltip line; an empty list adds none.
     */
    fun getAdditionalInfoLines(): List<MutableComponent>
}
