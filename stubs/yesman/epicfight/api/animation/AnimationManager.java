// Stand-in for Epic Fight's yesman.epicfight.api.animation.AnimationManager: registers animations (through the mod-bus
// AnimationRegistryEvent and its builders) and hands out their accessors by id.
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public final class AnimationManager {
    private static final Map<ResourceLocation, AnimationAccessor<?>> ANIMATIONS = new ConcurrentHashMap<>();

    private AnimationManager() {}

    /** An animation's handle: its id and the animation itself. */
    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
    }

    /** Stand-in only: creates the accessor for id, then the animation from it (as animations take their accessor). */
    public static <A extends StaticAnimation> AnimationAccessor<A> register(ResourceLocation id,
            Function<AnimationAccessor<A>, A> factory) {
        Registered<A> accessor = new Registered<>(id);
        ANIMATIONS.put(id, accessor);
        accessor.animation = factory.apply(accessor);
        return accessor;
    }

    /** The registered animation of a "namespace:path" key, or null. */
    @SuppressWarnings("unchecked")
    public static <A extends StaticAnimation> AnimationAccessor<A> byKey(String key) {
        int colon = key.indexOf(':');
        ResourceLocation id = colon < 0 ? ResourceLocation.fromNamespaceAndPath("minecraft", key)
                : ResourceLocation.fromNamespaceAndPath(key.substring(0, colon), key.substring(colon + 1));
        return (AnimationAccessor<A>) ANIMATIONS.get(id);
    }

    /** Stand-in only: the ids registered so far, for the loader's report. */
    public static java.util.Set<ResourceLocation> registeredIds() {
        return java.util.Set.copyOf(ANIMATIONS.keySet());
    }

    /** Posts AnimationRegistryEvent on the mod bus, then runs every builder task it collected (Epic Fight does this at load). */
    public static void registerAnimations(IEventBus modBus) {
        AnimationRegistryEvent event = new AnimationRegistryEvent();
        modBus.post(event);
        for (Runnable task : event.tasks) task.run();
    }

    /** Registers a mod's animations under its namespace. */
    public static class AnimationBuilder {
        private final String namespace;

        public AnimationBuilder(String namespace) {
            this.namespace = namespace;
        }

        /** The factory gets the new accessor raw, so it may hand it to a constructor of any animation subtype. */
        @SuppressWarnings({"rawtypes", "unchecked"})
        public <A extends StaticAnimation> AnimationAccessor<A> nextAccessor(String path,
                Function<AnimationAccessor, A> factory) {
            return register(ResourceLocation.fromNamespaceAndPath(namespace, path), (Function) factory);
        }
    }

    /** Mod-bus event in which mods hand over their animation builders. */
    public static class AnimationRegistryEvent extends Event {
        private final List<Runnable> tasks = new ArrayList<>();

        public void newBuilder(String namespace, Consumer<AnimationBuilder> task) {
            tasks.add(() -> task.accept(new AnimationBuilder(namespace)));
        }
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
