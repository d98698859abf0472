// Stand-in for Epic Fight's yesman.epicfight.gameasset.Animations: Epic Fight's own biped animations the mod falls back to.
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;

public final class Animations {
    private Animations() {}

    /** What the server's animation player holds once an animation ended with nothing after it. */
    public static final AnimationAccessor<StaticAnimation> EMPTY_ANIMATION = AnimationManager.register(
            ResourceLocation.fromNamespaceAndPath("epicfight", "empty"), a -> new StaticAnimation(0.0F, false, a));
    public static final AnimationAccessor<StaticAnimation> BIPED_IDLE = loop("biped/living/idle");
    public static final AnimationAccessor<StaticAnimation> BIPED_HOLD_LONGSWORD = loop("biped/living/hold_longsword");
    public static final AnimationAccessor<StaticAnimation> BIPED_HOLD_SPEAR = loop("biped/living/hold_spear");

    private static AnimationAccessor<StaticAnimation> loop(String path) {
        return AnimationManager.register(ResourceLocation.fromNamespaceAndPath("epicfight", path),
                a -> new StaticAnimation(true, a, Armatures.BIPED));
    }
}
