/*
 * Keeps a world-saved set of player UUIDs. get always attaches a single instance to the
 * overworld's data storage, whichever level is passed in. activate records a player, and save and
 * load round-trip the set as a list of compound tags.
 */
package org.alrolio.clockwork.content.contraptions.phys.infuser

import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.ListTag
import net.minecraft.nbt.Tag
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.saveddata.SavedData
import java.util.UUID

class InfuserProgress : SavedData() {

    private val activated = HashSet<UUID>()

    /**
     * Returns true only the first time a player is added, and only then marks the data dirty.
     */
    fun activate(player: UUID): Boolean {
        val added = activated.add(player)
        if (added) setDirty()
        return added
    }

    override fun save(tag: CompoundTag): CompoundTag {
        val list = ListTag()
        for (id in activated) {
            list.add(CompoundTag().apply { putUUID("id", id) })
        }
        tag.put("players", list)
        return tag
    }

    companion object {
        fun get(level: ServerLevel): InfuserProgress =
            level.server.overworld().dataStorage.computeIfAbsent(
                ::load, ::InfuserProgress, "clockwork_infuser_progress"
            )

        fun load(tag: CompoundTag) = InfuserProgress().also { progress ->
            for (element in tag.getList("players", Tag.TAG_COMPOUND)) {
                element as CompoundTag
                // Entries without an id are skipped, so they don't fail the load.
                if (element.hasUUID("id")) progress.activated.add(element.getUUID("id"))
            }
        }
    }
}
