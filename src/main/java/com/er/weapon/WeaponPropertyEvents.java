/*
 * Applies weapon properties to combat on the server. Before damage, addWeaponBonuses adds flat
 * damage to direct hits from Sharp stacks, an armed Shirking bonus and a charged coating. After
 * damage, onLivingDamage updates that per-attacker state, restores occult and applies summed
 * status buildup. Dodges arm Shirking through a listener that onEntityJoin registers on each
 * player, and a tick handler shows the property aura. SHARP and SHIRKING are weak maps shared by
 * these handlers, so a hit's bonus reflects state left by earlier hits and dodges.
 */
package com.er.weapon;

import com.er.combat.ElementalReach;
import com.er.compat.DamageBonusLink;
import com.er.gameasset.AssembledWeapons;
import com.er.item.LegendaryGreatswordItem;
import com.er.status.StatusBuildup;
import com.er.status.StatusType;
import com.er.status.WeaponStatusEffects;

import java.util.EnumMap;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.IdentifierProvider;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

public final class WeaponPropertyEvents {

    /**
     * stacks runs from 1 to 3; expires is the game tick after which the entry no longer counts.
     */
    private record Sharp(int stacks, long expires) {}

    private WeaponPropertyEvents() {
    }

    /** Sharp stacks per attacker; an entry is stale once expired. */
    private static final WeakHashMap<LivingEntity, Sharp> SHARP = new WeakHashMap<>();
    /**
     * Holds the game tick until which the Shirking bonus is armed; weak keys let entities that are
     * gone drop out.
     */
    private static final WeakHashMap<LivingEntity, Long> SHIRKING = new WeakHashMap<>();

    /** Arms the shirking bonus for 60 ticks when the dodger holds a shirking weapon in either hand. */
    public static void onDodgedAttack(LivingEntity dodger) {
        // The maps are server-only state.
        if (dodger.level().isClientSide) return;
        if (WeaponEnhancements.level(dodger.getMainHandItem(), WeaponProperty.SHIRKING) > 0
                || WeaponEnhancements.level(dodger.getOffhandItem(), WeaponProperty.SHIRKING) > 0) {
            // A dodge at tick 1000 arms the bonus until 1060, and each later dodge pushes that out
            // again.
            SHIRKING.put(dodger, dodger.level().getGameTime() + 60L);
        }
    }

    /**
     * A fixed identifier lets a rejoin remove the earlier listener before a new one is added, so
     * dodges are never counted twice.
     */
    private static final IdentifierProvider SHIRKING_DODGE_ID =
            IdentifierProvider.constant(ResourceLocation.fromNamespaceAndPath("er_animations", "shirking_dodge"));

    /** Joins each player's successful dodges to the shirking bonus, as LeftHandEvents joins its listeners. */
    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(player, PlayerPatch.class);
        if (patch == null || patch.getEventListener() == null) return;
        patch.getEventListener().removeListenersBelongTo(SHIRKING_DODGE_ID);
        patch.getEventListener().registerEvent(EpicFightEventHooks.Player.DODGE_SUCCESS,
                dodge -> onDodgedAttack(dodge.getPlayerPatch().getOriginal()), SHIRKING_DODGE_ID);
    }

    /**
     * Adds flat damage to a direct hit from sharp stacks, an armed shirking bonus and a charged coating.
     */
    @SubscribeEvent
    public static void addWeaponBonuses(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        // Status damage gets no bonus, and only a living attacker's own direct hit on another
        // entity with positive damage qualifies.
        if (WeaponStatusEffects.isStatusAttack(source)
                || !(source.getEntity() instanceof LivingEntity attacker)
                || source.getDirectEntity() != attacker
                || attacker.level().isClientSide
                || event.getEntity() == attacker
                || event.getAmount() <= 0) {
            return;
        }
        ItemStack weapon = strikingWeapon(source, attacker);
        long now = attacker.level().getGameTime();
        float bonus = 0.0f;
        Sharp sharp = SHARP.get(attacker);
        // With 3 unexpired stacks the bonus is 0.30 × 3 = 0.90 times the weapon's property
        // strength.
        if (sharp != null && sharp.expires() > now && WeaponEnhancements.level(weapon, WeaponProperty.SHARP) > 0) {
            bonus += 0.30f * sharp.stacks() * CombatProperties.propertyStrength(weapon);
        }
        // Shirking adds its bonus only at full elemental share; onLivingDamage consumes it after
        // the hit.
        if (ElementalReach.currentShare() >= 1.0f
                && SHIRKING.getOrDefault(attacker, 0L) > now
                && WeaponEnhancements.level(weapon, WeaponProperty.SHIRKING) > 0) {
            bonus += 1.50f * CombatProperties.propertyStrength(weapon);
        }
        WeaponCoatings.Kind charged = WeaponHits.chargedCoating(source, event.getEntity());
        if (charged != null) {
            bonus += charged.damage;
        }
        if (bonus > 0.0f) {
            // The total is handed to DamageBonusLink rather than simply added to the amount.
            event.setAmount(DamageBonusLink.addFlatWeaponDamage(event, event.getAmount(), bonus));
        }
    }

    /**
     * Prefers the non-empty item reported by an Epic Fight source and otherwise uses the main
     * hand.
     */
    private static ItemStack strikingWeapon(DamageSource source, LivingEntity attacker) {
        if (source instanceof EpicFightDamageSource epic && epic.getUsedItem() != null && !epic.getUsedItem().isEmpty()) {
            return epic.getUsedItem();
        }
        return attacker.getMainHandItem();
    }

    /** One status's summed buildup, with the weapon behind its strongest contribution. */
    private record Contribution(float amount, ItemStack weapon, float strongest) {}

    /**
     * Applies status buildup from one strike: paired weapons contribute by their contact share, otherwise the striking
     * weapon does; a charged coating adds its own buildup. Destined Death contact skips the weapons' buildup.
     */
    private static void buildup(LivingEntity victim, LivingEntity attacker, DamageSource source, ItemStack struck, float share, boolean boosted) {
        // EnumMap with one summed contribution per status type.
        EnumMap<StatusType, Contribution> totals = new EnumMap<>(StatusType.class);
        if (!WeaponHits.isDestinedDeathContact(source)) {
            AssembledWeapons.WeaponContact paired = source instanceof EpicFightDamageSource epic
                    ? AssembledWeapons.pairedContact(attacker, epic)
                    : null;
            long now = attacker.level().getGameTime();
            // Paired weapons at full share each contribute as blades by their contact share, the
            // main hand by the right share and the offhand by the left; otherwise the struck
            // weapon alone contributes, and traits only at full share.
            if (paired != null && !(share < 1.0f)) {
                collect(totals, attacker.getMainHandItem(), paired.right(), true, now);
                collect(totals, attacker.getOffhandItem(), paired.left(), true, now);
            } else {
                collect(totals, struck, share, share >= 1.0f, now);
            }
        }
        // The charged coating adds its full buildup, unscaled, and is credited to the struck
        // weapon.
        WeaponCoatings.Kind charged = WeaponHits.chargedCoating(source, victim);
        if (charged != null) {
            contribute(totals, charged.status, charged.buildup, struck);
        }
        totals.forEach((type, result) -> {
            // Each status total is adjusted for the attacker, then applied once together with one
            // burst effect.
            float amount = CombatProperties.buildup(attacker, type, result.amount);
            StatusBuildup.add(victim, attacker, type, amount, boosted, result.weapon);
            PropertyAura.hitBurst(victim, type, boosted);
        });
    }

    /**
     * Coating, enhancement and legendary buildup are scaled by share, so at share 0.5 a coating
     * buildup of 4 contributes 2; trait buildup counts only when blade is true.
     */
    private static void collect(EnumMap<StatusType, Contribution> totals, ItemStack held, float share, boolean blade, long now) {
        if (held.isEmpty() || share <= 0.0f) {
            return;
        }
        WeaponCoatings.Kind coating = WeaponCoatings.kind(held, now);
        if (coating != null) {
            contribute(totals, coating.status, coating.buildup * share, held);
        }
        if (blade) {
            WeaponTrait trait = WeaponTraits.get(held);
            if (trait != null) {
                contribute(totals, trait.buildupType(), trait.buildupAmount() * share, held);
            }
        }
        WeaponEnhancements.buildup(held, (type, amount) -> contribute(totals, type, amount * share, held));
        LegendaryEnhancements.buildup(held, (type, amount) -> contribute(totals, type, amount * share, held));
    }

    private static void contribute(EnumMap<StatusType, Contribution> totals, StatusType type, float amount, ItemStack weapon) {
        if (type == null || amount <= 0.0f) {
            return;
        }
        // Amounts add up, and the weapon with the largest single contribution is kept: 4 from the
        // main hand and 6 from the offhand give 10, credited to the offhand. On a tie the earlier
        // weapon stays.
        totals.merge(type, new Contribution(amount, weapon, amount), (a, b) -> new Contribution(
                a.amount + b.amount,
                a.strongest >= b.strongest ? a.weapon : b.weapon,
                Math.max(a.strongest, b.strongest)));
    }

    /**
     * After damage: a full-share hit stacks sharp, consumes shirking and may restore occult; every qualifying hit applies
     * status buildup. A victim with a rally weapon records the damage taken.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        LivingEntity victim = event.getEntity();
        // NaN, infinite and non-positive damage is ignored.
        if (victim.level().isClientSide || !Float.isFinite(event.getNewDamage()) || event.getNewDamage() <= 0.0f) {
            return;
        }
        DamageSource source = event.getSource();
        // Weapon-art damage qualifies even when it isn't a direct hit, but the Sharp and Shirking
        // updates below still require one.
        if (!WeaponStatusEffects.isStatusAttack(source)
                && source.getEntity() instanceof LivingEntity attacker
                && attacker != victim
                && (source.getDirectEntity() == attacker || WeaponHits.isWeaponArtDamage(source, attacker))) {
            ItemStack weapon = strikingWeapon(source, attacker);
            float share = ElementalReach.currentShare();
            boolean boosted = WeaponHits.boostsEnhancements(attacker, source);
            if (share >= 1.0f) {
                long now = attacker.level().getGameTime();
                if (source.getDirectEntity() == attacker && WeaponEnhancements.level(weapon, WeaponProperty.SHARP) > 0) {
                    Sharp previous = SHARP.get(attacker);
                    // Two unexpired stacks grow to 3 and stay capped at 3; an expired entry
                    // restarts at 1. Every stacking hit refreshes the 60-tick window.
                    int stacks = previous != null && previous.expires() > now ? previous.stacks() : 0;
                    SHARP.put(attacker, new Sharp(Math.min(3, stacks + 1), now + 60L));
                }
                if (source.getDirectEntity() == attacker && WeaponEnhancements.level(weapon, WeaponProperty.SHIRKING) > 0) {
                    // Consumed whether or not it was armed, so one armed bonus serves a single
                    // direct hit.
                    SHIRKING.remove(attacker);
                }
                OccultPool.tryRestore(attacker, weapon, boosted);
            }
            buildup(victim, attacker, source, weapon, share, boosted);
        }
        // Runs for any positive damage to the victim, qualifying or not.
        if (OccultPool.hasWeaponRally(victim)) {
            OccultPool.onDamageTaken(victim, event.getNewDamage());
        }
    }

    /**
     * Shows the ambient property aura while the main-hand weapon's coating is active, except during Destined Death.
     */
    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof LivingEntity entity)) {
            return;
        }
        // Auras are driven from the server only.
        if (entity.level().isClientSide) {
            return;
        }
        ItemStack weapon = entity.getMainHandItem();
        if (!WeaponCoatings.active(weapon, entity.level().getGameTime()) || WeaponHits.isDestinedDeathPlaying(entity)) {
            return;
        }
        // A weapon without a property falls back to the legendary greatsword's power aura;
        // anything else shows nothing.
        WeaponProperty visual = WeaponProperties.get(weapon);
        if (visual != null) {
            PropertyAura.ambient(entity, visual);
        } else if (weapon.getItem() instanceof LegendaryGreatswordItem legendary) {
            PropertyAura.ambientLegendary(entity, legendary.power());
        }
    }
}
