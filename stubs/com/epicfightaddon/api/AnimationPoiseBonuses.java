// Stand-in for the Poise & Stance API's com.epicfightaddon.api.AnimationPoiseBonuses: extra poise
// (and hyper armor) an attacker has while playing an animation.
package com.epicfightaddon.api;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class AnimationPoiseBonuses {
    public record Bonus(double extraPoise, boolean hyperArmor) {}

    private static final Map<ResourceLocation, Bonus> BONUSES = new HashMap<>();

    private AnimationPoiseBonuses() {}

    public static void registerBonus(ResourceLocation animation, double extraPoise, boolean hyperArmor) {
        BONUSES.put(animation, new Bonus(extraPoise, hyperArmor));
    }
}
