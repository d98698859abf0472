// Stand-in for Epic Fight's yesman.epicfight.api.collider.MultiCollider: numberOfColliders boxes spread over the tick's
// elapsed time, each placed at its moment of the swing.
package yesman.epicfight.api.collider;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class MultiCollider<T extends Collider> extends Collider {
    protected final List<T> colliders = new ArrayList<>();
    protected final int numberOfColliders;

    public MultiCollider(int arrayLength, double centerX, double centerY, double centerZ) {
        super(new Vec3(centerX, centerY, centerZ));
        this.numberOfColliders = arrayLength;
    }

    @Override
    protected AABB worldBounds(OpenMatrix4f jointToWorld) {
        return colliders.get(0).worldBounds(jointToWorld);
    }

    @Override
    public List<Entity> updateAndSelectCollideEntity(LivingEntityPatch<?> patch, AttackAnimation animation,
            float prevElapsedTime, float elapsedTime, Joint joint, float attackSpeed) {
        List<Entity> entities = new ArrayList<>();
        for (int i = 0; i < colliders.size(); i++) {
            float time = prevElapsedTime + (elapsedTime - prevElapsedTime) * i / Math.max(1, colliders.size() - 1);
            for (Entity entity : colliders.get(i).updateAndSelectCollideEntity(patch, animation, time, time, joint, attackSpeed)) {
                if (!entities.contains(entity)) entities.add(entity);
            }
        }
        return entities;
    }
}
