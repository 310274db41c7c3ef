// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * Host level: blocks and block entities in maps (absent = air), block hooks called on change,
 * block entities ticked through their block's ticker, then entities, then the registered tick hooks.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
        ResourceKey.create(new ResourceLocation("dimension"), new ResourceLocation("overworld"));
    public static final int MIN_Y = -64, MAX_Y = 320;

    public final boolean isClientSide;
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final List<Runnable> tickHooks = new CopyOnWriteArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private long gameTime;
    private int highestY = MIN_Y;

    protected Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.isClientSide = isClientSide;
        this.f_46443_ = isClientSide;
        this.dimension = dimension;
    }

    protected Level(boolean isClientSide) { this(isClientSide, OVERWORLD); }

    public ResourceKey<Level> dimension() { return dimension; }
    public ResourceKey<Level> m_46472_() { return dimension(); }
    public long getGameTime() { return gameTime; }
    public long m_46467_() { return getGameTime(); }

    @Override public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    /**
     * Any y in [MIN_Y, MAX_Y) counts as loaded; Minecraft also requires the chunk holding the
     * position to be loaded.
     */
    @Override public boolean m_46805_(BlockPos pos) { return pos.getY() >= MIN_Y && pos.getY() < MAX_Y; }
    public boolean m_46749_(BlockPos pos) { return m_46805_(pos); }

    /**
     * The heightmap type is ignored and every stored non-air block counts, unlike Minecraft, where
     * types such as MOTION_BLOCKING skip some blocks.
     */
    @Override public int m_6924_(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = highestY; y >= MIN_Y; y--) if (blocks.containsKey(p.set(x, y, z))) return y + 1;
        return MIN_Y;
    }

    /** Flag 1 notifies the six neighbours through neighborChanged. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!m_46805_(pos)) return false;
        pos = pos.immutable();
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        old.getBlock().m_6810_(old, this, pos, state, false);
        if (state.isAir()) blocks.remove(pos);
        else { blocks.put(pos, state); highestY = Math.max(highestY, pos.getY()); }
        BlockEntity be = blockEntities.get(pos);
        if (be != null) be.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock entityBlock) {
            be = entityBlock.m_142194_(pos, state);
            if (be != null) { be.setLevel(this); blockEntities.put(pos, be); }
        }
        state.getBlock().m_6807_(state, this, pos, old, false);
        // Only flag 1 is read; Minecraft's other flags, such as 2 for sending the change to
        // clients, have no effect here.
        if ((flags & 1) != 0) {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.relative(d);
                BlockState ns = m_8055_(n);
                ns.getBlock().m_6861_(ns, this, n, state.getBlock(), pos, false);
            }
        }
        return true;
    }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    public boolean m_46597_(BlockPos pos, BlockState state) { return setBlockAndUpdate(pos, state); }
    /**
     * isMoving is ignored and the position always becomes air; Minecraft's removeBlock leaves the
     * position's fluid in place.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
    public boolean m_7471_(BlockPos pos, boolean isMoving) { return removeBlock(pos, isMoving); }

    /** Puts a block entity at its position (replacing and removing any other there). */
    public void setBlockEntity(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.getBlockPos().immutable(), be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
    }
    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    public boolean addFreshEntity(Entity entity) { entities.put(entity.getId(), entity); entity.setLevel(this); return true; }
    public Entity m_6815_(int id) { return entities.get(id); }

    /** True when no block's collision shape overlaps the box. */
    public boolean noCollision(Entity entity, AABB box) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Only block shapes are tested, through an empty collision context; Minecraft's
        // noCollision also checks hard-colliding entities and the world border, with the entity's
        // own context.
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockState state = m_8055_(p.set(x, y, z));
                    if (state.isAir()) continue;
                    for (AABB b : state.m_60812_(this, p).toAabbs()) if (b.move(x, y, z).intersects(box)) return false;
                }
        return true;
    }

    /** Registers a hook run at the end of every tick of this level. */
    public void addTickHook(Runnable hook) { tickHooks.add(hook); }

    /** Queues work for this side's main thread: it runs once, at the end of this level's next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Advances game time, ticks block entities whose block gives a ticker and the entities, then runs the tick hooks and queued work. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved() || blockEntities.get(be.getBlockPos()) != be) continue;
            BlockState state = be.getBlockState();
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.getTicker(this, state, be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
        for (Entity entity : new ArrayList<>(entities.values())) entity.tick();
        for (Runnable hook : tickHooks) hook.run();
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
    }
}
