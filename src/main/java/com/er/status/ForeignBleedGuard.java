/*
 * Offers two checks and a deferred cleanup. controls() says whether any of three weapon sources
 * gives this mod's bleeding, and clearIfOwned() queues a victim whose bleeding meter or immunity
 * is live in StatusBuildup. flushClears() must run later on the server tick to strip the foreign
 * effect from queued victims, and clear() empties the queue without removing anything.
 */
package com.er.status;

import com.er.weapon.WeaponCoatings;
import com.er.weapon.WeaponEnhancements;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps Simply Swords' own bleed off what this mod's bleed buildup handles: its bleed is not
 * applied from weapons with our bleed buildup, and a running one is removed from targets our
 * bleed tracks. Removal waits for the server tick, because the bleed asks while effects tick.
 */
public final class ForeignBleedGuard {
    /**
     * Effects are matched by this class name, so this code has no compile-time link to that class.
     */
    private static final String BLEED_EFFECT = "net.sweenus.simplyswords.effect.BleedEffect";

    /**
     * Weak keys let entities that are no longer referenced drop out without a flush, and as a set
     * it ignores a victim queued twice.
     */
    private static final Set<LivingEntity> PENDING = Collections.newSetFromMap(new WeakHashMap<>());

    private ForeignBleedGuard() {}

    /** Whether this mod builds up bleeding from {@code weapon} (property, enhancement or coating). */
    public static boolean controls(ItemStack weapon) {
        if (weapon == null || weapon.isEmpty()) return false;
        WeaponProperty property = WeaponProperties.get(weapon);
        if (property != null && property.buildupType() == StatusType.BLEEDING) return true;
        if (WeaponCoatings.kind(weapon) == WeaponCoatings.Kind.BLOOD) return true;
        // A one-element array lets the callback set a flag, because captured locals must be
        // effectively final.
        boolean[] bleeds = {false};
        WeaponEnhancements.buildup(weapon, (type, amount) -> {
            if (type == StatusType.BLEEDING && amount > 0f) bleeds[0] = true;
        });
        return bleeds[0];
    }

    /** True, and the foreign bleed queued for removal, when our bleed is on {@code victim}. */
    public static boolean clearIfOwned(LivingEntity victim) {
        // Client-side calls, and victims with no live meter or immunity, return false and queue
        // nothing.
        if (victim == null || victim.level().isClientSide() || !StatusBuildup.tracks(victim, StatusType.BLEEDING)) {
            return false;
        }
        PENDING.add(victim);
        return true;
    }

    /** Removes the queued foreign bleeds. */
    public static void flushClears() {
        if (PENDING.isEmpty()) return;
        // Both loops walk copies because removeEffect changes the active-effect collection during
        // the loop.
        for (LivingEntity victim : List.copyOf(PENDING)) {
            for (MobEffectInstance effect : List.copyOf(victim.getActiveEffects())) {
                if (effect.getEffect().value().getClass().getName().equals(BLEED_EFFECT)) {
                    victim.removeEffect(effect.getEffect());
                }
            }
        }
        // The queue is emptied only after every victim is handled.
        PENDING.clear();
    }

    public static void clear() {
        PENDING.clear();
    }
}
