// Stand-in for Epic Fight's yesman.epicfight.api.collider.MultiOBBCollider: a box swept in steps between two poses
// (poses are static without clip files, so the sweep covers one box).
package yesman.epicfight.api.collider;

public class MultiOBBCollider extends OBBCollider {
    public MultiOBBCollider(int arrayLength, double vertexX, double vertexY, double vertexZ,
            double centerX, double centerY, double centerZ) {
        super(vertexX, vertexY, vertexZ, centerX, centerY, centerZ);
    }
}
