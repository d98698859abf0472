// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.EpicFightCapabilities: looks up entity patches and item capabilities.
package yesman.epicfight.world.capabilities;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.provider.CommonItemCapabilityProvider;

public final class EpicFightCapabilities {
    private EpicFightCapabilities() {}

    /**
     * The entity's patch if it has one of the given type, else null. Players get theirs on first
     * lookup (ServerPlayerPatch, LocalPlayerPatch), as the capability attaches to every player.
     */
    public static <T extends EntityPatch<?>> T getEntityPatch(Entity entity, Class<T> type) {
        if (!(entity instanceof LivingEntity living)) return null;
        if (living.epicFightPatch == null) {
            if (living instanceof ServerPlayer player) new ServerPlayerPatch(player);
            else if (living instanceof LocalPlayer player) new LocalPlayerPatch(player);
        }
        return type.isInstance(living.epicFightPatch) ? type.cast(living.epicFightPatch) : null;
    }

    /** The stack's item capability, CapabilityItem.EMPTY when it has none. */
    public static CapabilityItem getItemStackCapability(ItemStack stack) {
        CapabilityItem capability = stack.isEmpty() ? null : CommonItemCapabilityProvider.getInstance().get(stack.getItem());
        return capability != null ? capability : CapabilityItem.EMPTY;
    }
}
