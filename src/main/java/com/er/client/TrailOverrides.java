/*
 * Picks the trail colour an art forces on an entity. An active elemental slash wins on the client;
 * otherwise a magical art the entity is playing decides. Each winner is looked up by wake key in a
 * fixed table of 0..1 rgb triples. Every lookup hands back a fresh copy, and null means the
 * weapon's own colour stays.
 */
package com.er.client;

import com.er.client.wake.MagicalArtWake;
import com.er.client.wake.SlashOverride;

import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Trail colours forced by an art: an elemental slash on the entity, or a magical art it is
 * casting, dyes its ribbon in the art's element whatever the weapon carries.
 */
public final class TrailOverrides {
    // Art colours by wake key, as rgb in 0..1.
    private static final Map<String, float[]> COLOURS = Map.ofEntries(
            Map.entry("fiery", rgb(0xFC, 0x8A, 0x2E)),
            Map.entry("frosty", rgb(0x8C, 0xCD, 0xFF)),
            Map.entry("holy", rgb(0xFF, 0xDA, 0x6E)),
            Map.entry("magic", rgb(0xA9, 0x8A, 0xE8)),
            Map.entry("glintstone", rgb(0x78, 0xE6, 0xE8)),
            Map.entry("dark", rgb(0x46, 0xC8, 0xB4)),
            Map.entry("occult", rgb(0x96, 0xE6, 0xDC)),
            Map.entry("bloody", rgb(0xDF, 0x4C, 0x52)),
            Map.entry("poisonous", rgb(0x96, 0xDC, 0x5A)),
            Map.entry("storm", rgb(0xB4, 0xCD, 0xFF)),
            Map.entry("lightning", rgb(0x9D, 0xB9, 0xFA)),
            Map.entry("wind", rgb(0xDC, 0xE6, 0xE6)),
            Map.entry("death", rgb(0xFF, 0x05, 0x09)),
            Map.entry("destined_death", rgb(0xFF, 0x05, 0x09)));

    private TrailOverrides() {}

    /** The art's rgb for the owner's trail, or null when no art colours it. */
    public static float[] colorFor(LivingEntityPatch<?> owner) {
        LivingEntity living = owner == null ? null : owner.getOriginal();
        if (living == null) return null;
        // An elemental slash outranks the clip being played.
        SlashOverride.Entry slash = living.level().isClientSide() ? SlashOverride.get(living) : null;
        if (slash != null) return copy(slash.wakeKey());
        // No animator or an empty player means nothing is playing, so no art can colour the trail.
        AnimationPlayer play = owner.getAnimator() == null ? null : owner.getAnimator().getPlayerFor(null);
        if (play == null || play.isEmpty()) return null;
        // active returns null unless the clip classifies as a skill and the main-hand weapon has
        // an element; only its key is used here, not its fading strength.
        MagicalArtWake.Profile magic = MagicalArtWake.active(owner, play.getRealAnimation());
        return magic == null ? null : copy(magic.key());
    }

    // Callers get their own array, so the table cannot be changed through it.
    private static float[] copy(String key) {
        // A key the table lacks, such as "frenzy", yields null, so the caller keeps its normal
        // colour.
        float[] c = key == null ? null : COLOURS.get(key);
        return c == null ? null : c.clone();
    }

    private static float[] rgb(int r, int g, int b) {
        // Example: 0xFC, 0x8A, 0x2E gives about 0.988, 0.541, 0.180.
        return new float[] {r / 255.0F, g / 255.0F, b / 255.0F};
    }
}
