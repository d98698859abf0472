// Stand-in for Epic Fight's yesman.epicfight.api.collider.OBBCollider: one oriented box on a joint, kept as Epic Fight keeps
// it: model vertices from its centre (modelVertices[1] holds the half extents).
package yesman.epicfight.api.collider;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class OBBCollider extends Collider {
    protected final Vec3[] modelVertices;

    public OBBCollider(double vertexX, double vertexY, double vertexZ, double centerX, double centerY, double centerZ) {
        super(new Vec3(centerX, centerY, centerZ));
        this.modelVertices = new Vec3[] {new Vec3(vertexX, vertexY, -vertexZ), new Vec3(vertexX, vertexY, vertexZ),
                new Vec3(-vertexX, vertexY, vertexZ), new Vec3(-vertexX, vertexY, -vertexZ)};
    }

    @Override
    protected AABB worldBounds(OpenMatrix4f jointToWorld) {
        Vec3 half = modelVertices[1];
        return boxBounds(jointToWorld, modelCenter, half.x, half.y, half.z);
    }
}
