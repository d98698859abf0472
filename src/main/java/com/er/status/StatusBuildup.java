/*
 * Keeps one meter per entity and status in a weak map. On the server, add() fills a meter and
 * fires a proc through WeaponStatusEffects when the meter reaches its threshold. tick() drains and
 * prunes meters, and tracks() reports live meters or immunity to other status code. The first add
 * overload credits the source's main-hand item and passes it to the second. Decay depends on
 * tick() running every server tick, since each call drains at most DECAY_PER_TICK.
 */
package com.er.status;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Per-entity buildup meters. Each hit adds to the target's meter for a status; when the meter
 * reaches {@link #BASE_THRESHOLD} plus the status's {@link StatusType#thresholdOffset} the status
 * procs with the contributing weapon, the meter empties and the target is immune to that status
 * for {@link StatusType#immunityTicks}. Meters drain after a short pause without buildup.
 */
public final class StatusBuildup {
    /** Buildup needed for a proc before the per-status offset (Fire 20, Death 50, others 30). */
    static final float BASE_THRESHOLD = 30f;
    /** A boosted (charged or heavy) hit builds up twice as much, as boosting doubles damage. */
    private static final float BOOST = 2f;
    /** Ticks without buildup before a meter starts to drain. */
    private static final int DECAY_DELAY = 60;
    /** Buildup lost per tick while draining. */
    private static final float DECAY_PER_TICK = 0.25f;

    /** One status meter: fill, last buildup time and the end of immunity. */
    private static final class Meter {
        float value;
        long lastAdded;
        long immuneUntil = Long.MIN_VALUE;
    }

    /**
     * Weak keys let entities that are no longer referenced leave the map, and EnumMap holds at
     * most one meter per status.
     */
    private static final Map<LivingEntity, EnumMap<StatusType, Meter>> METERS = new WeakHashMap<>();

    private StatusBuildup() {}

    /** Adds buildup credited to {@code source}'s main-hand weapon. */
    public static void add(LivingEntity target, LivingEntity source, StatusType type, float amount, boolean boosted) {
        // With no source, the weapon is the empty stack.
        add(target, source, type, amount, boosted, source == null ? ItemStack.EMPTY : source.getMainHandItem());
    }

    /** Adds buildup; a proc it causes uses {@code weapon} (e.g. for the Lightning burst's strength). */
    public static void add(LivingEntity target, LivingEntity source, StatusType type, float amount, boolean boosted,
                           ItemStack weapon) {
        // Buildup counts only on the server and only on living targets.
        if (target == null || type == null || target.level().isClientSide() || !target.isAlive()) return;
        // Zero, negative, NaN and infinite amounts are all ignored.
        if (!(amount > 0f) || !Float.isFinite(amount)) return;
        long now = target.level().getGameTime();
        Meter meter = METERS.computeIfAbsent(target, t -> new EnumMap<>(StatusType.class))
                .computeIfAbsent(type, t -> new Meter());
        // Buildup during immunity is lost, not banked.
        if (now < meter.immuneUntil) return;
        // A boosted hit of 12 adds 24.
        meter.value += boosted ? amount * BOOST : amount;
        meter.lastAdded = now;
        // With a threshold of 30, three unboosted hits of 12 reach 36 and proc on the third; the 6
        // over the threshold is lost when the meter resets.
        if (meter.value < threshold(type)) return;
        meter.value = 0f;
        meter.immuneUntil = now + type.immunityTicks();
        // The meter is reset and immunity set before the proc runs, so buildup the proc itself
        // adds during immunity is dropped.
        WeaponStatusEffects.proc(type, target, source, weapon == null ? ItemStack.EMPTY : weapon);
    }

    static float threshold(StatusType type) {
        return BASE_THRESHOLD + type.thresholdOffset();
    }

    /** Whether {@code target} has buildup of {@code type} or is immune to it after a proc. */
    static boolean tracks(LivingEntity target, StatusType type) {
        EnumMap<StatusType, Meter> meters = METERS.get(target);
        Meter meter = meters == null ? null : meters.get(type);
        // A meter counts while it holds buildup or while its immunity lasts, even after it has
        // been emptied.
        return meter != null && (meter.value > 0f || target.level().getGameTime() < meter.immuneUntil);
    }

    /** Drains idle meters and drops finished ones and dead or removed entities. */
    public static void tick() {
        if (METERS.isEmpty()) return;
        // Keys are copied because entries are removed inside the loop.
        for (LivingEntity target : new ArrayList<>(METERS.keySet())) {
            if (target == null || !target.isAlive() || target.isRemoved()) {
                METERS.remove(target);
                continue;
            }
            long now = target.level().getGameTime();
            EnumMap<StatusType, Meter> meters = METERS.get(target);
            meters.values().removeIf(m -> {
                // Drain starts once more than 60 ticks have passed since the last add; a meter at
                // 30 then empties in 120 more ticks.
                if (m.value > 0f && now - m.lastAdded > DECAY_DELAY) m.value = Math.max(0f, m.value - DECAY_PER_TICK);
                // A meter is dropped only when it is empty and its immunity has ended, so a fresh
                // proc's immunity survives the reset meter.
                return m.value <= 0f && now >= m.immuneUntil;
            });
            if (meters.isEmpty()) METERS.remove(target);
        }
    }

    public static void clear() {
        METERS.clear();
    }
}
