// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y), UP(0, 1, 0, Axis.Y), NORTH(0, 0, -1, Axis.Z),
    SOUTH(0, 0, 1, Axis.Z), WEST(-1, 0, 0, Axis.X), EAST(1, 0, 0, Axis.X);

    private final Vec3i normal;
    private final Axis axis;

    Direction(int x, int y, int z, Axis axis) { this.normal = new Vec3i(x, y, z); this.axis = axis; }

    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public int m_122429_() { return getStepX(); }
    public int m_122430_() { return getStepY(); }
    public int m_122431_() { return getStepZ(); }
    public Vec3i getNormal() { return normal; }
    public Axis getAxis() { return axis; }
    public Axis m_122434_() { return axis; }

    public Direction getOpposite() { return fromDelta(-getStepX(), -getStepY(), -getStepZ()); }
    public Direction m_122424_() { return getOpposite(); }

    /** Quarter turn about the axis: Y turns N->E->S->W, X turns DOWN->SOUTH->UP->NORTH, Z turns DOWN->WEST->UP->EAST. */
    public Direction getClockWise(Axis about) {
        int x = getStepX(), y = getStepY(), z = getStepZ();
        return switch (about) {
            case X -> fromDelta(x, z, -y);
            case Y -> fromDelta(-z, y, x);
            case Z -> fromDelta(y, -x, z);
        };
    }

    /** The direction of a unit step, or null when the delta is not one. */
    public static Direction fromDelta(int dx, int dy, int dz) {
        for (Direction d : values()) if (d.getStepX() == dx && d.getStepY() == dy && d.getStepZ() == dz) return d;
        return null;
    }
    public static Direction m_122378_(int dx, int dy, int dz) { return fromDelta(dx, dy, dz); }

    /** The direction whose normal best matches the vector (NORTH for a zero vector). */
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return bestDot > 0 ? best : NORTH;
    }
    public static Direction m_122366_(double x, double y, double z) { return getNearest(x, y, z); }

    public enum Axis { X, Y, Z }
}
