/*
 * Keeps a per-entity Rally pool in persistent NBT: onDamageTaken opens or replaces the pool with
 * the health just lost, and tryRestore heals from it until it expires, spending the pool and
 * starting a cooldown after each successful heal. Restore strength sums Enhancement and Legendary
 * Rally, the active and the player-charged coating, and an optional external strength looked up by
 * reflection. Each write to the pool is followed by sync, which sends the remaining amount and
 * ticks left to a server player.
 */
package com.er.weapon;

import com.er.ERAnimations;
import com.er.status.ERNetwork;

import java.lang.reflect.Method;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Rally pool: health lost to damage can be restored by hits for a limited time, with a
 * cooldown between restorations. The pool lives in the entity's persistent data.
 */
public final class OccultPool {
    /**
     * An absent key reads as 0, so an entity with no pool has expiry 0 and counts as expired in
     * remaining and tryRestore.
     */
    public static final String KEY_REMAINING = "occult_pool.remaining";
    public static final String KEY_INITIAL = "occult_pool.initial";
    public static final String KEY_EXPIRES = "occult_pool.expires";
    public static final String KEY_RESTORE_CD = "occult_pool.restore_at";
    public static final String KEY_RESTORES = "occult_pool.restores";
    /**
     * At the standard 20 ticks per second the pool lasts five seconds and the cooldown half a
     * second.
     */
    public static final int DURATION_TICKS = 100;
    public static final int RESTORE_CD_TICKS = 10;
    /**
     * Shared across all entities; remnantProbed makes the class lookup run once, and a failed
     * invoke nulls the handle so later calls skip it.
     */
    private static Method remnant;
    private static boolean remnantProbed;
    private OccultPool() {}

    public static void onDamageTaken(LivingEntity entity, float lostHealth) {
        if (entity.level().isClientSide || !Float.isFinite(lostHealth) || lostHealth <= 0f) return;
        // A new hit overwrites the previous pool instead of adding to it, capped at max health,
        // and resets the restore count; the cooldown key is left as it was.
        double pool = Math.min(lostHealth, entity.getMaxHealth());
        CompoundTag tag = entity.getPersistentData();
        tag.putDouble(KEY_INITIAL, pool);
        tag.putDouble(KEY_REMAINING, pool);
        tag.putLong(KEY_EXPIRES, entity.level().getGameTime() + DURATION_TICKS);
        tag.putInt(KEY_RESTORES, 0);
        sync(entity);
    }

    public static double weaponStrength(LivingEntity entity) {
        return weaponStrength(entity, entity.getMainHandItem());
    }

    /** True when either hand's weapon has Rally. */
    public static boolean hasWeaponRally(LivingEntity entity) {
        // Only this query checks the off hand; the one-argument tryRestore uses the main hand
        // alone.
        return weaponStrength(entity) > 0.0
                || weaponStrength(entity, entity.getOffhandItem()) > 0.0;
    }

    private static double weaponStrength(LivingEntity entity, ItemStack weapon) {
        if (weapon.isEmpty()) return 0.0;
        double strength = WeaponEnhancements.rally(weapon) + LegendaryEnhancements.rally(weapon);
        long now = entity.level().getGameTime();
        WeaponCoatings.Kind coat = WeaponCoatings.kind(weapon, now);
        if (coat != null) strength += coat.rally;
        // A player's charged coating adds its Rally as well.
        if (entity instanceof Player player) {
            WeaponCoatings.Kind charged = WeaponCoatings.chargedKind(weapon, player.getUUID(), now);
            if (charged != null) strength += charged.rally;
        }
        return strength;
    }

    /** Restores from the pool using the main-hand weapon. */
    public static void tryRestore(LivingEntity entity, boolean clean) {
        tryRestore(entity, entity.getMainHandItem(), clean);
    }

    /** Restores health from the pool while it is active and off cooldown. */
    static void tryRestore(LivingEntity entity, ItemStack weapon, boolean clean) {
        if (entity.level().isClientSide) return;
        CompoundTag tag = entity.getPersistentData();
        long now = entity.level().getGameTime();
        // Restores are allowed only from the cooldown end up to expiry, so a restore at tick t
        // blocks further ones until t + 10.
        if (now >= tag.getLong(KEY_EXPIRES) || now < tag.getLong(KEY_RESTORE_CD)) return;

        double strength = weaponStrength(entity, weapon) + remnantStrength(entity);
        double pool = tag.getDouble(KEY_REMAINING);
        // The amount comes from RallyMath, given the initial and remaining pool, the missing
        // health, the summed strength, the number of earlier restores and the clean flag.
        double requested = RallyMath.restore(tag.getDouble(KEY_INITIAL), pool,
                entity.getMaxHealth() - entity.getHealth(), strength, tag.getInt(KEY_RESTORES), clean);
        if (requested <= 0.0) return;
        float before = entity.getHealth();
        entity.heal((float) requested);
        // The pool is charged by the health actually gained, capped at the request: asking for 4
        // but rising by 3 takes 3 from the pool, and no gain leaves pool, cooldown and count
        // untouched.
        double restored = Math.max(0f, entity.getHealth() - before);
        if (restored <= 0.0) return;
        tag.putDouble(KEY_REMAINING, Math.max(0.0, pool - Math.min(restored, requested)));
        tag.putLong(KEY_RESTORE_CD, now + RESTORE_CD_TICKS);
        tag.putInt(KEY_RESTORES, tag.getInt(KEY_RESTORES) + 1);
        sync(entity);
    }

    private static double remnantStrength(LivingEntity entity) {
        if (!(entity instanceof Player player)) return 0.0;
        // The class is looked up without initialising it, and a missing class leaves the handle
        // null so remnantStrength adds nothing.
        if (!remnantProbed) {
            remnantProbed = true;
            try {
                remnant = Class.forName("com.remnant.curiomod.util.LifestealPool", false,
                        OccultPool.class.getClassLoader()).getMethod("strength", Player.class);
            } catch (ReflectiveOperationException | LinkageError ignored) {
                remnant = null;
            }
        }
        if (remnant == null) return 0.0;
        try {
            // The method is invoked as static, with a null receiver, and its result is read as a
            // Number.
            return ((Number) remnant.invoke(null, player)).doubleValue();
        } catch (ReflectiveOperationException | LinkageError failure) {
            remnant = null;
            ERAnimations.LOGGER.warn("Remnant Rally integration disabled; weapon Rally remains available.", failure);
            return 0.0;
        }
    }

    public static double remaining(LivingEntity entity) {
        CompoundTag tag = entity.getPersistentData();
        // Stored values survive expiry until the next hit or clear, but this reports 0 once the
        // expiry tick is reached.
        if (entity.level().getGameTime() >= tag.getLong(KEY_EXPIRES)) return 0.0;
        return Math.max(0.0, tag.getDouble(KEY_REMAINING));
    }

    public static void clear(LivingEntity entity) {
        CompoundTag tag = entity.getPersistentData();
        tag.remove(KEY_REMAINING);
        tag.remove(KEY_INITIAL);
        tag.remove(KEY_EXPIRES);
        tag.remove(KEY_RESTORE_CD);
        tag.remove(KEY_RESTORES);
        sync(entity);
    }

    private static void sync(LivingEntity entity) {
        if (!(entity instanceof ServerPlayer player)) return;
        CompoundTag tag = entity.getPersistentData();
        // Ticks left are clamped at zero, so an expired or cleared pool sends 0 for both values.
        ERNetwork.sendOccultPool(player, (float) remaining(entity), (int) Math.max(0L,
                tag.getLong(KEY_EXPIRES) - entity.level().getGameTime()));
    }
}
