// Stand-in for Epic Fight's yesman.epicfight.api.collider.OBBCollider: one oriented box (half extents, center) on a joint.
package yesman.epicfight.api.collider;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class OBBCollider extends Collider {
    protected final double halfX;
    protected final double halfY;
    protected final double halfZ;

    public OBBCollider(double vertexX, double vertexY, double vertexZ, double centerX, double centerY, double centerZ) {
        super(new Vec3(centerX, centerY, centerZ));
        this.halfX = vertexX;
        this.halfY = vertexY;
        this.halfZ = vertexZ;
    }

    @Override
    protected AABB worldBounds(OpenMatrix4f jointToWorld) {
        return boxBounds(jointToWorld, modelCenter, halfX, halfY, halfZ);
    }
}
