// Stand-in for the Poise & Stance API's com.epicfightaddon.api.StanceAttackMultipliers: how much stance
// an attack animation takes: a flat multiplier by animation id, times every registered context's.
package com.epicfightaddon.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.animation.types.DynamicAnimation;

public final class StanceAttackMultipliers {
    private static final Map<ResourceLocation, Double> FLAT = new LinkedHashMap<>();
    private static final Map<ResourceLocation, Context> CONTEXTS = new LinkedHashMap<>();

    private StanceAttackMultipliers() {}

    @FunctionalInterface
    public interface Context {
        double multiplier(LivingEntity attacker, DynamicAnimation animation);
    }

    public static void registerMultiplier(ResourceLocation animation, double multiplier) {
        FLAT.put(animation, multiplier);
    }

    public static void registerContext(ResourceLocation id, Context context) {
        CONTEXTS.put(id, context);
    }

    public static double multiplier(LivingEntity attacker, DynamicAnimation animation, ResourceLocation animationId) {
        double result = FLAT.getOrDefault(animationId, 1.0);
        for (Context context : CONTEXTS.values()) result *= context.multiplier(attacker, animation);
        return result;
    }
}
