// Stand-in for Epic Fight's yesman.epicfight.api.collider.Collider: a box carried by a joint that selects the entities it touches.
package yesman.epicfight.api.collider;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class Collider {
    protected final Vec3 modelCenter;

    protected Collider(Vec3 modelCenter) {
        this.modelCenter = modelCenter;
    }

    /** The world box this collider covers when its joint has the given world transform. */
    protected abstract AABB worldBounds(OpenMatrix4f jointToWorld);

    /**
     * Places the collider on the joint at the animation's pose of elapsedTime and returns the other
     * living entities whose boxes it touches.
     */
    public List<Entity> updateAndSelectCollideEntity(LivingEntityPatch<?> patch, AttackAnimation animation,
            float prevElapsedTime, float elapsedTime, Joint joint, float attackSpeed) {
        LivingEntity self = patch.getOriginal();
        // This stub always poses the joint on the biped armature, ignores prevElapsedTime and
        // attackSpeed, and tests an axis-aligned box around the turned corners, unlike Epic Fight,
        // which uses the patch's own armature and an oriented-box test.
        OpenMatrix4f jointToWorld = Armatures.BIPED.get()
                .getBoundTransformFor(animation.getPoseByTime(patch, elapsedTime, 1.0F), joint)
                .mulFront(patch.getModelMatrix(1.0F))
                // Epic Fight's model space faces the other way: its joint-to-world turns half about Y.
                .mulFront(new OpenMatrix4f().rotateDeg(180.0F, Vec3f.Y_AXIS))
                .mulFront(OpenMatrix4f.createTranslation((float) self.getX(), (float) self.getY(), (float) self.getZ()));
        AABB bounds = worldBounds(jointToWorld);
        return List.copyOf(self.level().getEntitiesOfClass(LivingEntity.class, bounds,
                e -> e != self && e.isAlive()));
    }

    /** The world AABB of a box of half extents (x, y, z) around center under the transform. */
    protected static AABB boxBounds(OpenMatrix4f transform, Vec3 center, double x, double y, double z) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (int i = 0; i < 8; i++) {
            Vec3 corner = OpenMatrix4f.transform(transform, center.add((i & 1) == 0 ? -x : x,
                    (i & 2) == 0 ? -y : y, (i & 4) == 0 ? -z : z));
            minX = Math.min(minX, corner.x); maxX = Math.max(maxX, corner.x);
            minY = Math.min(minY, corner.y); maxY = Math.max(maxY, corner.y);
            minZ = Math.min(minZ, corner.z); maxZ = Math.max(maxZ, corner.z);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
