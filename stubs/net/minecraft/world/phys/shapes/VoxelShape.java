// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: a collision shape, here a union of boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    /**
     * Plain boxes, unlike Minecraft's VoxelShape, which holds a voxel grid with per-axis
     * coordinate lists.
     */
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    // How far the box can move along the axis (toward the sign of movement) before touching this shape.
    public double collide(Direction.Axis axis, AABB box, double movement) {
        for (AABB shape : boxes) {
            if (Math.abs(movement) < 1.0E-7) return 0.0;
            if (!overlapsOff(axis, box, shape)) continue;
            double boxMin = axis.choose(box.minX, box.minY, box.minZ);
            double boxMax = axis.choose(box.maxX, box.maxY, box.maxZ);
            double shapeMin = axis.choose(shape.minX, shape.minY, shape.minZ);
            double shapeMax = axis.choose(shape.maxX, shape.maxY, shape.maxZ);
            if (movement > 0 && boxMax <= shapeMin + 1.0E-7) {
                movement = Math.min(movement, shapeMin - boxMax);
            } else if (movement < 0 && boxMin >= shapeMax - 1.0E-7) {
                movement = Math.max(movement, shapeMax - boxMin);
            }
        }
        return movement;
    }

    private static boolean overlapsOff(Direction.Axis axis, AABB a, AABB b) {
        boolean x = a.minX < b.maxX - 1.0E-7 && a.maxX > b.minX + 1.0E-7;
        boolean y = a.minY < b.maxY - 1.0E-7 && a.maxY > b.minY + 1.0E-7;
        boolean z = a.minZ < b.maxZ - 1.0E-7 && a.maxZ > b.minZ + 1.0E-7;
        return switch (axis) {
            case X -> y && z;
            case Y -> x && z;
            case Z -> x && y;
        };
    }
}
