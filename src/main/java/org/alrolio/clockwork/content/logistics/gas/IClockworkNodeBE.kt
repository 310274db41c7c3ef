/*
 * Ties a block entity to its node in the duct network. The node's state is read from the network
 * that belongs to the block entity's side. It is shown as goggle tooltip lines, written to a tag
 * under NODE_KEY and put back from such a tag. saveData and applyNodeData share one layout: a
 * "Gasses" list of Gas/Mass entries, then Energy and Temperature. writeNodeData and readNodeData
 * carry that same compound over a byte buffer in a fixed field order, so a tag read from the
 * buffer can go straight into applyNodeData. Every method casts this to BlockEntity.
 */
package org.alrolio.clockwork.content.logistics.gas

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation
import net.minecraft.ChatFormatting
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.ListTag
import net.minecraft.nbt.Tag
import net.minecraft.network.FriendlyByteBuf
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.block.entity.BlockEntity
import org.alrolio.clockwork.ClockworkMod
import org.alrolio.clockwork.ClockworkModClient
import org.alrolio.clockwork.util.gui.IHaveDuctStats
import org.alrolio.kelvin.api.DuctNetwork
import org.alrolio.kelvin.api.DuctNodePos
import org.alrolio.kelvin.impl.registry.GasTypeRegistry
import org.alrolio.kelvin.util.GasPhysics
import org.alrolio.kelvin.util.INodeBlock
import org.alrolio.kelvin.util.INodeBlockEntity

/**
 * A block entity backed by a duct node: keeps the node's gases, energy and temperature in its
 * tag and shows them through goggles. Only block entities implement it.
 */
interface IClockworkNodeBE : INodeBlockEntity, IHaveGoggleInformation {

    /** The duct network of this block entity's side. */
    fun kelvin(): DuctNetwork<*> {
        // A null level falls through to ClockworkMod.getKelvin(null); only a level that reports
        // itself as client side uses the client network.
        val level = (this as BlockEntity).level
        return if (level != null && level.isClientSide) ClockworkModClient.getKelvin() else ClockworkMod.getKelvin(level)
    }

    /**
     * Returns false and adds nothing when the network has no info for ductNodePosition. Otherwise
     * it adds a header, temperature and pressure to one decimal (for example 293.14 shows as ":
     * 293.1 K"), then either the no-gas line or one line per gas to three decimals, and returns
     * true.
     */
    fun heatableGoggleTooltip(tooltip: MutableList<Component>, isPlayerSneaking: Boolean): Boolean {
        val info = kelvin().getNodeInfo(ductNodePosition) ?: return false
        tooltip.add(Component.m_237115_("vs_clockwork.gui.goggles.duct_node").m_130940_(ChatFormatting.WHITE))
        tooltip.add(
            Component.m_237115_("vs_clockwork.gui.goggles.temperature").m_130946_(": %.1f K".format(info.currentTemperature))
                .m_130940_(ChatFormatting.GRAY)
        )
        tooltip.add(
            Component.m_237115_("vs_clockwork.gui.goggles.pressure").m_130946_(": %.1f Pa".format(info.currentPressure))
                .m_130940_(ChatFormatting.GRAY)
        )
        if (info.currentGasMasses.isEmpty()) {
            tooltip.add(Component.m_237115_("vs_clockwork.gui.goggles.no_gas").m_130940_(ChatFormatting.DARK_GRAY))
        }
        for ((gas, mass) in info.currentGasMasses) {
            tooltip.add(Component.m_237113_(" ${gas.name}: %.3f".format(mass)).m_130940_(ChatFormatting.AQUA))
        }
        ((this as BlockEntity).blockState.block as? IHaveDuctStats)?.let { tooltip.addAll(it.getAdditionalInfoLines()) }
        return true
    }

    /** Writes the node's gas masses, energy and temperature under [NODE_KEY]. */
    fun saveData(tag: CompoundTag, pos: DuctNodePos, clientPacket: Boolean = false) {
        // The lookup uses the pos argument, not ductNodePosition. When the network has no info for
        // it, nothing is written, so the tag keeps whatever NODE_KEY held before, or none.
        val info = kelvin().getNodeInfo(pos) ?: return
        val node = CompoundTag()
        val gasses = ListTag()
        for ((gas, mass) in info.currentGasMasses) {
            val entry = CompoundTag()
            entry.putString("Gas", gas.resourceLocation.toString())
            entry.putDouble("Mass", mass)
            gasses.add(entry)
        }
        node.put("Gasses", gasses)
        // Pressure is not stored; applyNodeData recomputes it from the masses, the node's volume
        // and the temperature.
        node.putDouble("Energy", info.currentEnergy)
        node.putDouble("Temperature", info.currentTemperature)
        tag.put(NODE_KEY, node)
    }

    fun loadData(tag: CompoundTag, pos: DuctNodePos, clientPacket: Boolean = false) {
        // Loading is the same as applyNodeData with this block entity's network, so a tag with no
        // NODE_KEY leaves the node as it is.
        applyNodeData(kelvin(), pos, tag)
    }

    /** True when the node exists; on the server a missing node is placed from the block first. */
    fun ensureNodeExists(): Boolean {
        val be = this as BlockEntity
        val level = be.level ?: return false
        val kelvin = kelvin()
        // Only the server places a missing node; on the client the method just reports whether the
        // node has arrived.
        if (kelvin.getNodeAt(ductNodePosition) == null && !level.isClientSide) {
            // The block at the block entity's own position decides. If that block is not an
            // INodeBlock, nothing is placed.
            val state = level.m_8055_(be.blockPos)
            (state.block as? INodeBlock)?.nodePlace(state, level, be.blockPos, state, false)
        }
        // Success is judged by looking the node up again after the placement attempt.
        return kelvin.getNodeAt(ductNodePosition) != null
    }

    companion object {
        const val NODE_KEY = "KelvinNode"

        /** Puts the tag's node data into [pos]'s node, recomputing its pressure. */
        fun applyNodeData(kelvin: DuctNetwork<*>, pos: DuctNodePos, tag: CompoundTag) {
            // A tag without a NODE_KEY compound, or a position with no node, leaves the node
            // untouched.
            if (!tag.contains(NODE_KEY, Tag.TAG_COMPOUND)) return
            val info = kelvin.getNodeInfo(pos) ?: return
            val node = tag.getCompound(NODE_KEY)
            // Old masses are cleared first, so a gas missing from the tag is removed rather than
            // kept.
            info.currentGasMasses.clear()
            val gasses = node.getList("Gasses", Tag.TAG_COMPOUND)
            for (i in 0 until gasses.size) {
                val entry = gasses.getCompound(i)
                // Entries whose gas id is not in the registry are skipped, and their mass is
                // dropped.
                val gas = GasTypeRegistry.getGasType(ResourceLocation(entry.getString("Gas"))) ?: continue
                info.currentGasMasses[gas] = entry.getDouble("Mass")
            }
            info.currentEnergy = node.getDouble("Energy")
            info.currentTemperature = node.getDouble("Temperature")
            // Pressure is set last, after the masses and temperature it is computed from.
            info.currentPressure =
                GasPhysics.calcPressureFromGamma(info.currentGasMasses, info.totalVolume, info.currentTemperature)
        }

        /**
         * The write order is count, each gas id and mass, energy, temperature; readNodeData reads
         * in exactly this order. With no NODE_KEY, the NBT getters give empty defaults, so a count
         * of 0 and two zeros are written.
         */
        fun writeNodeData(buffer: FriendlyByteBuf, tag: CompoundTag) {
            val node = tag.getCompound(NODE_KEY)
            val gasses = node.getList("Gasses", Tag.TAG_COMPOUND)
            buffer.m_130130_(gasses.size)
            for (i in 0 until gasses.size) {
                buffer.m_130085_(ResourceLocation(gasses.getCompound(i).getString("Gas")))
                buffer.writeDouble(gasses.getCompound(i).getDouble("Mass"))
            }
            buffer.writeDouble(node.getDouble("Energy"))
            buffer.writeDouble(node.getDouble("Temperature"))
        }

        /**
         * The result is wrapped under NODE_KEY, in the shape applyNodeData expects.
         */
        fun readNodeData(buffer: FriendlyByteBuf): CompoundTag {
            val node = CompoundTag()
            val gasses = ListTag()
            repeat(buffer.m_130242_()) {
                val entry = CompoundTag()
                entry.putString("Gas", buffer.m_130281_().toString())
                entry.putDouble("Mass", buffer.readDouble())
                gasses.add(entry)
            }
            node.put("Gasses", gasses)
            node.putDouble("Energy", buffer.readDouble())
            node.putDouble("Temperature", buffer.readDouble())
            return CompoundTag().also { it.put(NODE_KEY, node) }
        }
    }
}
