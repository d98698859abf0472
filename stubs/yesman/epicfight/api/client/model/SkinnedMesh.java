// Stand-in for Epic Fight's yesman.epicfight.api.client.model.SkinnedMesh: mesh data a compute setup uploads.
package yesman.epicfight.api.client.model;

import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * Holds only positions and indices, none of Epic Fight's per-vertex joint weights.
 */
public class SkinnedMesh {
    private final List<Vec3> positions;
    private final int[] elements;

    public SkinnedMesh(List<Vec3> positions, int[] elements) {
        this.positions = List.copyOf(positions);
        this.elements = elements.clone();
    }

    public List<Vec3> positions() {
        return positions;
    }

    public int[] elements() {
        return elements.clone();
    }
}
