// Stand-in for the Poise & Stance API's com.epicfightaddon.api.StaggerReactions: melee contexts that
// name the stagger reaction ("long", ...) an attack animation causes.
package com.epicfightaddon.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.types.StaticAnimation;

public final class StaggerReactions {
    private static final Map<ResourceLocation, MeleeContext> MELEE = new LinkedHashMap<>();

    private StaggerReactions() {}

    @FunctionalInterface
    public interface MeleeContext {
        String reaction(LivingEntity attacker, StaticAnimation animation);
    }

    public static void registerMeleeContext(ResourceLocation id, MeleeContext context) {
        MELEE.put(id, context);
    }
}
