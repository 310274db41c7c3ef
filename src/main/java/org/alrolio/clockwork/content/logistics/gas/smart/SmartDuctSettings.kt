/*
 * Holds a smart duct's filter mode, comparison threshold and direction, and its gas allow/deny
 * list, and moves them through a network buffer. The write and read methods must stay in the same
 * field order: filter, comparison value, moreThan, list mode, then a gas count followed by one id
 * per gas.
 */
package org.alrolio.clockwork.content.logistics.gas.smart

import net.minecraft.network.FriendlyByteBuf
import org.alrolio.kelvin.api.GasType
import org.alrolio.kelvin.api.edges.SmartEdge
import org.alrolio.kelvin.impl.registry.GasTypeRegistry

/**
 * Settings for one smart duct.
 */
data class SmartDuctSettings(
    var filter: SmartEdge.FilterType,
    var comparisonValue: Double,
    var moreThan: Boolean,
    /** The gases selected for the duct's allow/deny list. See [filterBlacklist]. */
    val gasFilter: HashSet<GasType> = HashSet(),
    /**
     * Whether the duct's [gasFilter] is a deny list (`true`, the default) or an allow list (`false`).
     */
    var filterBlacklist: Boolean = true,
) {
    fun write(buffer: FriendlyByteBuf) {
        buffer.m_130068_(filter)
        buffer.writeDouble(comparisonValue)
        buffer.writeBoolean(moreThan)
        buffer.writeBoolean(filterBlacklist)
        buffer.m_130130_(gasFilter.size)
        gasFilter.forEach { buffer.m_130085_(it.resourceLocation) }
    }

    companion object {
        fun read(buffer: FriendlyByteBuf): SmartDuctSettings {
            val settings = SmartDuctSettings(
                filter = buffer.m_130066_(SmartEdge.FilterType::class.java),
                comparisonValue = buffer.readDouble(),
                moreThan = buffer.readBoolean(),
            )
            settings.filterBlacklist = buffer.readBoolean()
            val size = buffer.m_130242_()
            // A count outside 0..4096 throws IllegalArgumentException before any id is read, so a
            // corrupt count cannot drive an oversized loop.
            require(size in 0..4096) { "Invalid smart duct gas filter size" }
            repeat(size) {
                val id = buffer.m_130281_()
                // Ids the registry cannot resolve are skipped silently, so the read set can be
                // smaller than the sent count.
                GasTypeRegistry.getGasType(id)?.let { settings.gasFilter.add(it) }
            }
            return settings
        }
    }
}
