/*
 * Checks, with ClockworkMod constructed, that blocks, their items and their block entity types
 * share registry ids. It also checks that a BladeAngleSyncPacket sent near a server player reaches
 * a client contraption's block tag on the client's next tick. The packet test puts a new
 * ClientLevel into f_91073_ and the player into f_91074_, and its finally block restores both.
 */
package org.alrolio.clockwork

import com.simibubi.create.content.contraptions.ControlledContraptionEntity
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.core.BlockPos
import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.nbt.CompoundTag
import net.minecraft.server.MinecraftServer
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.BlockItem
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo
import org.alrolio.clockwork.client.render.BladeAngleSyncPacket
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RegistrationAndBladePacketTest {
    init {
        // JUnit builds a new instance per test, so this runs before each test.
        ClockworkMod()
    }

    @Test
    fun `registered blocks placed by their entries get their registered block entity types`() {
        val level = MinecraftServer().overworld()
        listOf(
            ClockworkBlocks.RADIATOR to ClockworkBlockEntities.RADIATOR,
            ClockworkBlocks.GIMBAL_BEARING to ClockworkBlockEntities.GIMBAL_BEARING,
            ClockworkBlocks.EXTENDON to ClockworkBlockEntities.EXTENDON,
            ClockworkBlocks.PHYSICS_INFUSER to ClockworkBlockEntities.PHYSICS_INFUSER,
        ).forEachIndexed { i, (block, type) ->
            val pos = BlockPos(7000 + 4 * i, 64, 0)
            assertSame(block.get(), BuiltInRegistries.BLOCK.get(block.id))
            level.m_46597_(pos, block.defaultState)
            // Each block entity type is looked up by its block's id, so a block and its type must
            // be registered under the same id.
            assertSame(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(block.id), level.m_7702_(pos)!!.type)
            assertSame(type.get(), level.m_7702_(pos)!!.type)
        }
        for (block in ClockworkBlocks.ALL.values)
            // The cast fails unless the item under each block's id is a BlockItem for that very
            // block.
            assertSame(block.get(), (BuiltInRegistries.ITEM.get(block.id) as BlockItem).block)
        assertSame(BuiltInRegistries.ITEM.get(ClockworkBlocks.STEAM_GENERATOR.id), ClockworkBlocks.STEAM_GENERATOR.m_5456_())
    }

    @Test
    fun `the blade angle reaches the first blade controller near players on the client's next tick`() {
        val minecraft = Minecraft.m_91087_()
        val previous = minecraft.f_91073_
        val client = ClientLevel().also { minecraft.f_91073_ = it }
        val server = MinecraftServer().overworld()
        val player = Player(server).apply { setPos(10.0, 64.0, 10.0) }
        server.addFreshEntity(player)
        minecraft.f_91074_ = player
        try {
            val entity = ControlledContraptionEntity(client)
            val tags = List(3) { CompoundTag() }
            listOf(ClockworkBlocks.BLADE_CONTROLLER, ClockworkBlocks.NYX, ClockworkBlocks.BLADE_CONTROLLER)
                .forEachIndexed { i, block ->
                    val pos = BlockPos(0, i, 0)
                    entity.contraption.blocks[pos] = StructureBlockInfo(pos, block.defaultState, tags[i])
                }
            client.addFreshEntity(entity)

            // The player stands at (10, 64, 10), 30 blocks from this point and beyond the radius
            // of 16, so the 1.0 angle must not arrive; the next point is only 10 away.
            ClockworkPackets.sendToNear(server, BlockPos(10, 64, 40), 16, BladeAngleSyncPacket(entity.id, 1.0))
            ClockworkPackets.sendToNear(server, BlockPos(10, 64, 20), 16, BladeAngleSyncPacket(entity.id, 42.5))
            // No entity has id -5, so this packet must change nothing.
            ClockworkPackets.sendToNear(server, BlockPos(10, 64, 20), 16, BladeAngleSyncPacket(-5, 7.0))
            assertTrue(tags.none { it.contains("BladeAngle") })
            client.tick()

            // Of the two blade controllers, only the one found first in the block map takes the
            // angle; the count below checks that no other tag got the key.
            val first = entity.contraption.blocks.values.first { it.f_74676_().m_60713_(ClockworkBlocks.BLADE_CONTROLLER.get()) }
            assertEquals(42.5, first.f_74677_().getDouble("BladeAngle"))
            assertEquals(1, tags.count { it.contains("BladeAngle") })
        } finally {
            minecraft.f_91074_ = null
            minecraft.f_91073_ = previous
        }
    }
}
