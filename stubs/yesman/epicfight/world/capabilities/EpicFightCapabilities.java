// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.EpicFightCapabilities: looks up an entity's patch.
package yesman.epicfight.world.capabilities;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class EpicFightCapabilities {
    private EpicFightCapabilities() {}

    /** The entity's patch if it has one of the given type, else null. */
    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        if (entity instanceof LivingEntity living && type.isInstance(living.epicFightPatch)) {
            return type.cast(living.epicFightPatch);
        }
        return null;
    }
}
