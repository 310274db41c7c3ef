// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final Set<Long> forcedChunks = new HashSet<>();
    private final List<Player> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /** The players in this level: a player added here has joined the server and its network. */
    public List<Player> players() { return players; }
    @Override public boolean addFreshEntity(Entity entity) {
        if (entity instanceof Player player && !players.contains(player)) players.add(player);
        return super.addFreshEntity(entity);
    }

    /** Forces or releases a chunk; true when its forced state changed. */
    public boolean setChunkForced(int x, int z, boolean forced) {
        long key = ChunkPos.asLong(x, z);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }
    public boolean m_8602_(int x, int z, boolean forced) { return setChunkForced(x, z, forced); }
}
