package com.er.client.wake;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Client-side per-mob slash wake overrides.

    <p>Lifetime is tick-based: valid from {@code set} until
    {@code start + duration} game time on the mob's own world. A mob
    that dies, unloads, or leaves the current level stops having an
    override.</p>

    <p>No per-mob race guard beyond "latest set wins". Every path bails
    silently: no level, or a target that is not a live living entity,
    never becomes an entry.</p> */
public final class SlashOverride {

    /** A mob's current wake override. */
    public record Entry(String wakeKey, long until) {}

    /** Backing state. Validity is re-derived from game-time values on
        every read. */
    private record State(WeakReference<LivingEntity> owner, Entry entry,
                         long started, int duration) {}

    /**
     * Keyed by entity id, which a different entity can later reuse, so each record also holds a
     * weak owner reference that is compared by identity.
     */
    private static final Map<Integer, State> LIVE = new HashMap<>();

    /** Weak world identity: notices a world change WITHOUT pinning a
        disconnected level in memory. */
    private static WeakReference<ClientLevel> world = new WeakReference<>(null);

    /** Last observed game time of the current world (rewind detection). */
    private static long observed;
    /** False until the first observation of the current world: a
        "rewind" with no prior observation is not treated as one. */
    private static boolean clockKnown;

    private SlashOverride() {}

    /** Record {@code wakeKey} for the living entity with the given id in
        the current level, lasting {@code ticks} game ticks (at least one).
        Unresolvable, dead or non-living targets are ignored. */
    public static void set(int entityId, String wakeKey, int ticks) {
        ClientLevel w = currentWorld();
        if (w == null) return;
        Entity target = w.getEntity(entityId);
        if (!(target instanceof LivingEntity living)
                || !living.isAlive() || living.isRemoved()) {
            return;
        }
        long now = w.getGameTime();
        // Zero or negative tick counts still give a one-tick override.
        int duration = Math.max(1, ticks);
        // Saturate instead of overflowing the expiry time.
        long until = now > Long.MAX_VALUE - duration ? Long.MAX_VALUE : now + duration;
        LIVE.put(entityId, new State(new WeakReference<>(living),
                new Entry(wakeKey, until),
                now, duration));
    }

    /** The mob's current override, or null if it never had one,
        already expired, died, unloaded, or belongs to another world
        — with an invalid record being evicted on read. */
    @Nullable
    public static Entry get(LivingEntity entity) {
        ClientLevel w = currentWorld();
        if (w == null || entity == null || entity.level() != w) return null;
        State s = LIVE.get(entity.getId());
        // A record whose owner is not this exact entity is left in place here; tick evicts it once
        // the owner no longer resolves to that id.
        if (s == null || s.owner().get() != entity) return null;
        if (!valid(s, entity, w, w.getGameTime())) {
            LIVE.remove(entity.getId());
            return null;
        }
        return s.entry();
    }

    /** Evict records that are no longer valid. */
    public static void tick() {
        ClientLevel w = currentWorld();
        // currentWorld runs first even when nothing is stored, so world changes are still noticed
        // every tick.
        if (w == null || LIVE.isEmpty()) return;
        final long now = w.getGameTime();
        LIVE.entrySet().removeIf(e -> !valid(e.getValue(),
                e.getValue().owner().get(), w, now));
    }

    private static boolean valid(State s, LivingEntity entity,
                                 ClientLevel w, long now) {
        // The end is inclusive: set at game time 100 with 20 ticks gives until 120, readable at
        // 120 and gone at 121. The started check drops records made before a clock rewind.
        long elapsed = now - s.started();
        return entity != null
                && s.owner().get() == entity
                && entity.level() == w
                && w.getEntity(entity.getId()) == entity
                && entity.isAlive()
                && !entity.isRemoved()
                && now >= s.started() && elapsed >= 0L && elapsed <= s.duration();
    }

    /** The current client level, clearing on world identity change,
        a missing level, or a game-time rewind. */
    private static ClientLevel currentWorld() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel current = mc.level;
        // Clear before storing the new identity, because clear() also empties the weak world
        // reference and would otherwise forget the new level.
        if (world.get() != current) {
            clear();
            world = new WeakReference<>(current);
        }
        if (current == null) {
            clear();
            return null;
        }
        long now = current.getGameTime();
        // A rewind only counts when it happens inside an already-observed
        // session of this world.
        if (clockKnown && now < observed) LIVE.clear();
        observed = now;
        clockKnown = true;
        return current;
    }

    /** Drop every override and any remembered world identity. */
    public static void clear() {
        LIVE.clear();
        world.clear();
        clockKnown = false;
    }
}
