// Stand-in for Epic Fight's yesman.epicfight.network.client.CPAnimatorControl: the client tells the server to play or stop an animation
// on its player.
package yesman.epicfight.network.client;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.network.common.AbstractAnimatorControl;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class CPAnimatorControl extends AbstractAnimatorControl {
    private final boolean isClientOnly;

    public CPAnimatorControl(Action action, AssetAccessor<? extends StaticAnimation> animation,
            float transitionTimeModifier, boolean isClientOnly, boolean resetPlayer, boolean syncOthers) {
        super(action, animation, transitionTimeModifier);
        // resetPlayer and syncOthers concern other clients' copies, which do not exist here.
        this.isClientOnly = isClientOnly;
    }

    @Override
    public Type<CPAnimatorControl> type() {
        return new Type<>(ResourceLocation.fromNamespaceAndPath("epicfight", "server_bound_animator_control"));
    }

    public void handle(ServerPlayer sender) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(sender, ServerPlayerPatch.class);
        if (patch != null && !isClientOnly) apply(patch);
    }
}
