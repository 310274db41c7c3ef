// Stand-in for Forge's network (net.minecraftforge.network): plain host type, called members only.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Whom a message goes to: one player, or the players of a level near a point. */
public class PacketDistributor<T> {
    public static final PacketDistributor<Player> PLAYER = new PacketDistributor<>(List::of);
    /** As the host's player list does, the point's r2 is taken as the radius. */
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(point -> {
        ServerLevel level = ServerLifecycleHooks.getCurrentServer().getLevel(point.dim);
        if (level == null) return List.of();
        return level.players().stream().filter(p -> p.position().distanceToSqr(new Vec3(point.x, point.y, point.z)) < point.r2 * point.r2).toList();
    });

    private final Function<T, List<Player>> players;

    private PacketDistributor(Function<T, List<Player>> players) { this.players = players; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> players.apply(input.get())); }

    public static class PacketTarget {
        private final Supplier<List<Player>> players;

        PacketTarget(Supplier<List<Player>> players) { this.players = players; }

        public List<Player> players() { return players.get(); }
    }

    public static final class TargetPoint {
        public final double x, y, z, r2;
        public final ResourceKey<Level> dim;

        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.x = x; this.y = y; this.z = z; this.r2 = r2;
            this.dim = dim;
        }
    }
}
