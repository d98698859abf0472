// Stand-in for Epic Fight's yesman.epicfight.api.animation.AnimationManager: hands out animation accessors.
package yesman.epicfight.api.animation;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public final class AnimationManager {
    private AnimationManager() {}

    /** An animation's handle: its id and the animation itself. */
    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
    }

    /** Stand-in only: creates the accessor for id, then the animation from it (as animations take their accessor). */
    public static <A extends StaticAnimation> AnimationAccessor<A> register(ResourceLocation id,
            Function<AnimationAccessor<A>, A> factory) {
        Registered<A> accessor = new Registered<>(id);
        accessor.animation = factory.apply(accessor);
        return accessor;
    }

    private static final class Registered<A extends DynamicAnimation> implements AnimationAccessor<A> {
        private final ResourceLocation id;
        private A animation;

        Registered(ResourceLocation id) {
            this.id = id;
        }

        @Override
        public A get() {
            return animation;
        }

        @Override
        public ResourceLocation registryName() {
            return id;
        }

        @Override
        public String toString() {
            return String.valueOf(id);
        }
    }
}
