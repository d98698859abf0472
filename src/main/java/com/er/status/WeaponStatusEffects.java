package com.er.status;

import com.er.particle.ERParticles;
import com.er.weapon.CombatProperties;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Per-status proc effects, entered through {@link StatusType#proc}. State is held per-entity:
 *
 * <ul>
 *   <li>{@link #ACTIVE} — timed stacks per status type (Poison / Dark / Death / Fire DOTs,
 *       Frostbite and Sleep markers). Stepped by {@link #tick}.</li>
 *   <li>{@link #PROC_HITS} — one-shot proc damage that lands on the next server tick (Bleed /
 *       Frostbite / Madness).</li>
 *   <li>{@link #DODGING} — last known dodge state, for Fire's dodge damage.</li>
 * </ul>
 *
 * <p>Damage with a known source uses {@link StatusAttack}, built on the source's {@code indirectMagic}.
 */
public final class WeaponStatusEffects {
    /**
     * Per-entity stacks keyed by status type. {@link #add}'s {@code maximum} caps each type:
     * Poison 5, Dark 3, Fire 3, Frostbite 3, Death 1, Sleep 1.
     */
    private static final Map<LivingEntity, EnumMap<StatusType, List<Stack>>> ACTIVE = new WeakHashMap<>();

    /** Bleed / Frostbite / Madness queue here during status-proc dispatch and resolve on the
     *  next server tick, so particles spawn immediately but damage lands afterwards. */
    private static final List<ProcHit> PROC_HITS = new ArrayList<>();

    /** "Target is currently dodging" state, polled from EpicFight's {@code ServerAnimator} in
     *  {@code StatusEvents.onLivingTick}. Used by {@link #checkDodge} to detect the rising edge
     *  of a dodge animation so Fire's dodge damage fires once per dodge start rather than on
     *  every tick of the dodge. */
    private static final Map<LivingEntity, Boolean> DODGING = new WeakHashMap<>();

    /** Pending proc damage. */
    private record ProcHit(LivingEntity target, LivingEntity source, float damage, boolean frostbite) {}

    /**
     * One stack of a status. {@code interval == 0} marks a stack that never ticks (Sleep, Frostbite) —
     * its {@code next} is set to {@link Long#MAX_VALUE} so it only counts until {@code ends}.
     */
    private record Stack(UUID source, long ends, long next, int interval, float tickDamage, float dodgeDamage) {
        /**
         * Only next moves forward; ends is unchanged, so a stack ticks at most until its end time.
         */
        Stack advance() { return new Stack(source, ends, next + interval, interval, tickDamage, dodgeDamage); }
    }

    private WeaponStatusEffects() {}

    /**
     * Apply (or queue) this status's proc effect on {@code target}.
     *
     * @param sourceWeapon the {@link ItemStack} at {@code source}'s main-hand if {@code source}
     *                     is known; {@link ItemStack#EMPTY} otherwise.
     */
    static void proc(StatusType type, LivingEntity target, LivingEntity source, ItemStack sourceWeapon) {
        float sd = CombatProperties.statusDamage(source);
        SimpleParticleType particle = switch (type) {
            case BLEEDING  -> ERParticles.BLEEDING.get();
            case FROSTBITE -> ERParticles.FROSTBITE.get();
            case POISON    -> ERParticles.POISON.get();
            case DARK, DEATH -> ERParticles.DARK.get();
            case FIRE      -> ERParticles.EMBER.get();
            // Lightning, Madness and Sleep get no burst here. Madness and Sleep spawn their own in
            // StatusReactions.
            default        -> null;
        };
        if (particle != null) StatusType.spawnBurst(target, particle, 20);

        switch (type) {
            // Bleed and Frostbite queue a single hit of SD * 1.0 for the next tick; Frostbite
            // also leaves a stack when it lands.
            case BLEEDING  -> PROC_HITS.add(new ProcHit(target, source, sd * 1.0f, false));
            case FROSTBITE -> PROC_HITS.add(new ProcHit(target, source, sd * 1.0f, true));

            // 600 ticks with a 40-tick period gives 15 hits, the last landing on the end tick.
            // That is 3 × sd per stack.
            case POISON -> add(target, type, source,
                    600, 40, 0.20f * sd, 0f, 5);
            // 400 / 40 gives 10 hits of 0.2 × sd each, so 2 × sd per stack.
            case DARK -> add(target, type, source,
                    400, 40, 0.20f * sd, 0f, 3);
            // 100 / 20 gives 5 hits of 0.5 × sd each, so 2.5 × sd. The single stack also blocks
            // healing.
            case DEATH -> add(target, type, source,
                    100, 20, 0.50f * sd, 0f, 1);
            // 120 / 20 gives 6 hits of 0.2 × sd, plus 0.4 × sd if a dodge consumes the stack
            // before it ends.
            case FIRE -> add(target, type, source,
                    120, 20, 0.20f * sd, 0.40f * sd, 3);
            // Burst strength is weapon damage times weapon speed. Example: 7 × 1.6 = 11.2.
            case LIGHTNING -> LightningBurst.begin(target, source,
                    CombatProperties.weaponDamage(sourceWeapon) * CombatProperties.weaponSpeed(sourceWeapon));
            case MADNESS -> { PROC_HITS.add(new ProcHit(target, source, 1.5f * sd, false)); StatusReactions.madness(target, source); }
            // The Sleep stack never ticks. While it is live for its 60 ticks, it adds +50 %
            // incoming damage.
            case SLEEP -> { add(target, type, source, 60, 0, 0f, 0f, 1); StatusReactions.sleep(target, source); }
        }
    }

    /** Add one stack of {@code duration} ticks on {@code target}. Stacks of the same type
     *  tick and expire independently. {@code maximum} caps how many stacks a type can hold;
     *  at cap, the stack with the earliest end-time is evicted to make room. Period of 0 marks
     *  stacks that never tick. */
    private static void add(LivingEntity target, StatusType type, LivingEntity source,
                            int duration, int period, float tickDamage, float dodgeDamage, int maximum) {
        long now = target.level().getGameTime();
        List<Stack> slots = ACTIVE
                .computeIfAbsent(target, t -> new EnumMap<>(StatusType.class))
                .computeIfAbsent(type, t -> new ArrayList<>(maximum));
        // Expired stacks are pruned first so they do not count toward the cap.
        slots.removeIf(s -> s.ends() <= now);
        if (slots.size() >= maximum) {
            // Drop the slot closest to expiring so the new stack enjoys a full duration.
            slots.remove(slots.stream().min(Comparator.comparingLong(Stack::ends)).orElseThrow());
        }
        slots.add(new Stack(source == null ? null : source.getUUID(),
                now + duration,
                period == 0 ? Long.MAX_VALUE : now + period,
                period, tickDamage, dodgeDamage));
    }

    private static List<Stack> stacks(LivingEntity target, StatusType type) {
        EnumMap<StatusType, List<Stack>> byType = ACTIVE.get(target);
        // The fallback List.of() is immutable. checkDodge only removes from a list after finding a
        // stack in it, so it never touches the fallback.
        return byType == null ? List.of() : byType.getOrDefault(type, List.of());
    }

    /** How many unexpired stacks of {@code type} {@code target} currently has. Expired
     *  entries are skipped, not removed. */
    private static long count(LivingEntity target, StatusType type) {
        long now = target.level().getGameTime();
        // Filtering by ends drops stacks that have expired but are not yet pruned by tick or add.
        return stacks(target, type).stream().filter(s -> s.ends() > now).count();
    }

    // ================= incoming-damage bonus totals =================

    /** Frostbite gives +10 % incoming per stack; Sleep gives +50 % per stack. */
    public static float incomingBonus(LivingEntity target) {
        return 0.10f * count(target, StatusType.FROSTBITE)
             + 0.50f * count(target, StatusType.SLEEP);
    }

    /** Heal multiplier: 0 while Death is active, else 0.75 while Dark is active, else 1
     *  (applied in {@link com.er.status.StatusEvents} via {@code LivingHealEvent}). */
    public static float healFactor(LivingEntity target) {
        // Death takes precedence over Dark.
        if (count(target, StatusType.DEATH) > 0) return 0f;
        if (count(target, StatusType.DARK) > 0) return 0.75f;
        return 1.0f;
    }

    /** Fire's dodge burst — when the target goes from not-dodging to dodging, the live Fire
     *  stack that ends soonest is consumed and deals its dodge damage. The {@link #DODGING} map
     *  suppresses re-triggers within one dodge; it is reset when the dodge animation ends. */
    public static void checkDodge(LivingEntity target, boolean nowDodging) {
        boolean wasDodging = DODGING.getOrDefault(target, false);
        // Not-dodging entities are removed rather than stored as false, so the map only holds
        // entities that are mid-dodge.
        if (nowDodging) DODGING.put(target, true); else DODGING.remove(target);
        if (!nowDodging || wasDodging) return;
        if (!(target.level() instanceof ServerLevel level)) return;
        List<Stack> fire = stacks(target, StatusType.FIRE);
        Stack next = fire.stream().filter(s -> s.ends() > level.getGameTime())
                .min(Comparator.comparingLong(Stack::ends)).orElse(null);
        if (next == null) return;
        // The consumed stack is removed, so it deals no further tick damage. Each dodge start
        // consumes at most one stack.
        fire.remove(next);
        // If the source is no longer in this level, the damage falls back to plain magic.
        LivingEntity source = source(level, next);
        hurt(target, source, next.dodgeDamage());
    }

    // ================= per-tick step =================

    /** Called from {@link StatusEvents#onServerTick}. Flushes pending proc hits, then steps
     *  {@link #ACTIVE} once. */
    public static void tick() {
        if (!PROC_HITS.isEmpty()) {
            // The queue is copied and cleared before dealing damage. Hits queued while this batch
            // is dealt then wait for the next tick instead of changing the list mid-loop.
            var batch = List.copyOf(PROC_HITS);
            PROC_HITS.clear();
            for (var hit : batch) {
                hurt(hit.target, hit.source(), hit.damage());
                // A landed Frostbite hit leaves a non-ticking 400-tick stack (cap 3).
                if (hit.frostbite() && hit.target().isAlive()) {
                    add(hit.target(), StatusType.FROSTBITE, hit.source(), 400, 0, 0f, 0f, 3);
                }
            }
        }
        if (ACTIVE.isEmpty()) return;

        // Iterates over a copy because entries are removed inside the loop.
        for (LivingEntity target : new ArrayList<>(ACTIVE.keySet())) {
            if (target == null || !target.isAlive() || target.isRemoved() || !(target.level() instanceof ServerLevel level)) {
                ACTIVE.remove(target);
                continue;
            }
            long now = level.getGameTime();
            EnumMap<StatusType, List<Stack>> byType = ACTIVE.get(target);
            ArrayList<Stack> due = new ArrayList<>();
            for (List<Stack> list : byType.values()) {
                // Walking backwards lets list.remove(i) run without shifting entries not yet
                // visited.
                for (int i = list.size() - 1; i >= 0; i--) {
                    Stack s = list.get(i);
                    // Due-ness is checked before expiry on the same stack, so a tick falling
                    // exactly on ends still deals damage before the stack is removed.
                    if (s.next() <= now && s.next() <= s.ends()) {
                        list.set(i, s.advance());
                        due.add(s);
                    }
                    if (s.ends() <= now) list.remove(i);
                }
            }
            // Drop empty type-buckets, then the entity record if nothing remains.
            byType.values().removeIf(List::isEmpty);
            if (byType.isEmpty()) ACTIVE.remove(target);
            // Apply damage only after the buckets are consistent.
            for (Stack s : due) hurt(target, source(level, s), s.tickDamage());
        }
    }

    private static LivingEntity source(ServerLevel level, Stack s) {
        // The source is looked up by UUID on each hit, so it is only credited while it is loaded
        // in this level.
        return s.source() == null ? null
                : level.getEntity(s.source()) instanceof LivingEntity le ? le : null;
    }

    /** Apply proc damage attributed to {@code source} if known, else generic magic. Skipped when
     *  {@link LightningBurst#canHit} rejects the pair.
     *  <p>Sets {@link LivingEntity#invulnerableTime} to 0 for the duration of the call so status
     *  procs land regardless of the target's post-hit invulnerability, then restores it. */
    static void hurt(LivingEntity target, LivingEntity source, float amount) {
        // Dead targets and non-positive or non-finite amounts are ignored.
        if (!target.isAlive() || amount <= 0f || !Float.isFinite(amount)) return;
        // Only damage with a known source is subject to canHit.
        if (source != null && !LightningBurst.canHit(source, target)) return;
        // Restoring in finally also undoes any invulnerability the status hit itself sets, so
        // status damage never blocks the next weapon hit.
        int savedInvuln = target.invulnerableTime;
        try {
            target.invulnerableTime = 0;
            target.hurt(source == null ? target.damageSources().magic() : new StatusAttack(source), amount);
        } finally {
            target.invulnerableTime = savedInvuln;
        }
    }

    /**
     * Damage source for status-proc damage. Uses the {@code indirectMagic} damage type with the
     * attacker as both direct and causing entity, and is recognisable by class via
     * {@link #isStatusAttack}.
     */
    private static final class StatusAttack extends DamageSource {
        StatusAttack(LivingEntity source) {
            // Only the damage type is taken from indirectMagic. The subclass exists so
            // isStatusAttack can recognise these hits.
            super(source.damageSources().indirectMagic(source, source).typeHolder(), source, source);
        }
    }

    /** {@code true} if {@code source} is our custom status-proc damage source. */
    public static boolean isStatusAttack(DamageSource source) {
        return source instanceof StatusAttack;
    }

    /** Reset on shutdown. */
    public static void clear() { ACTIVE.clear(); PROC_HITS.clear(); DODGING.clear(); }
}
