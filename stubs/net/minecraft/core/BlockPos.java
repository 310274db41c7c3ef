// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    private static final int XZ_BITS = 26, Y_BITS = 12;

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.getX(), v.getY(), v.getZ()); }

    // x and z in 26 bits, y in 12 bits, as a packed long
    public static long asLong(int x, int y, int z) {
        return ((long) x & ((1L << XZ_BITS) - 1)) << (XZ_BITS + Y_BITS)
            | ((long) z & ((1L << XZ_BITS) - 1)) << Y_BITS
            | ((long) y & ((1L << Y_BITS) - 1));
    }
    public long asLong() { return asLong(x, y, z); }
    public long m_121878_() { return asLong(); }

    public static BlockPos of(long packed) {
        int x = (int) (packed << 64 - XZ_BITS - Y_BITS - XZ_BITS >> 64 - XZ_BITS);
        int y = (int) (packed << 64 - Y_BITS >> 64 - Y_BITS);
        int z = (int) (packed << 64 - Y_BITS - XZ_BITS >> 64 - XZ_BITS);
        return new BlockPos(x, y, z);
    }
    public static BlockPos m_122022_(long packed) { return of(packed); }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public static BlockPos m_274561_(double x, double y, double z) { return containing(x, y, z); }
    public static BlockPos containing(Position p) { return containing(p.x(), p.y(), p.z()); }
    public static BlockPos m_274446_(Position p) { return containing(p); }

    /**
     * For a MutableBlockPos, a zero offset (also reached through above(0), relative(d, 0) and the
     * like) returns that same mutable object, while Minecraft's MutableBlockPos overrides offset
     * to return an immutable BlockPos.
     */
    public BlockPos offset(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos m_7918_(int dx, int dy, int dz) { return offset(dx, dy, dz); }
    public BlockPos offset(Vec3i v) { return offset(v.getX(), v.getY(), v.getZ()); }
    public BlockPos m_121955_(Vec3i v) { return offset(v); }
    public BlockPos subtract(Vec3i v) { return offset(-v.getX(), -v.getY(), -v.getZ()); }
    public BlockPos m_121996_(Vec3i v) { return subtract(v); }

    public BlockPos relative(Direction d) { return offset(d.getStepX(), d.getStepY(), d.getStepZ()); }
    public BlockPos m_121945_(Direction d) { return relative(d); }
    public BlockPos relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos m_7494_() { return above(); }
    public BlockPos above(int n) { return offset(0, n, 0); }
    public BlockPos m_6630_(int n) { return above(n); }
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos m_7495_() { return below(); }
    public BlockPos below(int n) { return offset(0, -n, 0); }
    public BlockPos north() { return offset(0, 0, -1); }
    public BlockPos south() { return offset(0, 0, 1); }
    public BlockPos west() { return offset(-1, 0, 0); }
    public BlockPos east() { return offset(1, 0, 0); }

    public BlockPos atY(int ny) { return new BlockPos(x, ny, z); }
    public BlockPos m_175288_(int ny) { return atY(ny); }
    public Vec3 getCenter() { return Vec3.atCenterOf(this); }
    public Vec3 m_252807_() { return getCenter(); }

    public BlockPos immutable() { return this; }
    public BlockPos m_7949_() { return immutable(); }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos set(int nx, int ny, int nz) { x = nx; y = ny; z = nz; return this; }
        public MutableBlockPos m_122178_(int nx, int ny, int nz) { return set(nx, ny, nz); }
        @Override public BlockPos immutable() { return new BlockPos(x, y, z); }
    }
}
