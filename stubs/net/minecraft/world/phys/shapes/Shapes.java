// Stand-in for Minecraft's net.minecraft.world.phys.shapes.Shapes: shape factories and sweep collision.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private Shapes() {}

    public static VoxelShape create(AABB box) {
        // Keeps any box as given, while Minecraft's Shapes.create returns the empty shape for a
        // box thinner than 1e-7 on any axis.
        return new VoxelShape(List.of(box));
    }

    public static double collide(Direction.Axis axis, AABB box, Iterable<VoxelShape> shapes, double movement) {
        for (VoxelShape shape : shapes) {
            if (Math.abs(movement) < 1.0E-7) return 0.0;
            movement = shape.collide(axis, box, movement);
        }
        return movement;
    }
}
