// Stand-in for Epic Fight's yesman.epicfight.api.collider.MultiOBBCollider: arrayLength copies of one box swept over the tick.
package yesman.epicfight.api.collider;

public class MultiOBBCollider extends MultiCollider<OBBCollider> {
    public MultiOBBCollider(int arrayLength, double vertexX, double vertexY, double vertexZ,
            double centerX, double centerY, double centerZ) {
        super(arrayLength, centerX, centerY, centerZ);
        OBBCollider box = new OBBCollider(vertexX, vertexY, vertexZ, centerX, centerY, centerZ);
        for (int i = 0; i < arrayLength; i++) colliders.add(box);
    }
}
