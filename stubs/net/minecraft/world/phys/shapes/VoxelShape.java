// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

/** A union of boxes in block-local coordinates. */
public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public List<AABB> toAabbs() { return boxes; }
    public boolean isEmpty() { return boxes.isEmpty(); }
    public boolean m_83281_() { return isEmpty(); }

    /** Drops boxes contained in another box of the union. */
    public VoxelShape optimize() {
        List<AABB> kept = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            AABB a = boxes.get(i);
            boolean inside = false;
            for (int j = 0; j < boxes.size() && !inside; j++) {
                AABB b = boxes.get(j);
                inside = j != i && b.minX <= a.minX && b.minY <= a.minY && b.minZ <= a.minZ && b.maxX >= a.maxX && b.maxY >= a.maxY && b.maxZ >= a.maxZ
                    && (!a.equals(b) || j < i);
            }
            if (!inside) kept.add(a);
        }
        return new VoxelShape(kept);
    }
    public VoxelShape m_83296_() { return optimize(); }

    /**
     * Equal box lists make equal shapes here, unlike Minecraft's VoxelShape, which keeps Object's
     * identity equality.
     */
    @Override public boolean equals(Object o) { return o instanceof VoxelShape s && s.boxes.equals(boxes); }
    @Override public int hashCode() { return boxes.hashCode(); }
}
