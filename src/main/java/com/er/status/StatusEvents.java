/*
 * Routes NeoForge events into the status system and keeps its shared static state in step.
 * Incoming damage gets a multiplier summed from WeaponStatusEffects stack bonuses and the
 * Vulnerable and Cursed effect levels. Heals are scaled or cancelled by status stacks and wound
 * effects. Every server tick steps the buildup, stack, bleed-guard and lightning holders in a
 * fixed order, and server stop empties all four. Entity ticks feed the Epic Fight dodge state into
 * WeaponStatusEffects each server tick and strip Burn while dodging.
 */
package com.er.status;

import com.er.compat.DamageBonusLink;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Status-condition wiring:
 * <ul>
 *   <li>{@link LivingIncomingDamageEvent} — frostbite / sleep / vulnerable / cursed incoming-damage
 *       bonuses, applied at {@code LOW} priority.</li>
 *   <li>{@link LivingHealEvent} — death's total heal cancel / dark's 25 % heal reduction, plus
 *       death-wound and bleed-wound effects.</li>
 *   <li>{@link ServerTickEvent.Post} — steps buildup, status stacks, bleed-guard clears and lightning bursts.</li>
 *   <li>{@link EntityTickEvent.Pre} — dodge checks, burn clearing and hand-off to {@link DeathVisuals}.</li>
 *   <li>{@link RegisterCommandsEvent} — {@code /erstatus} buildup injection for tuning.</li>
 * </ul>
 */
public final class StatusEvents {
    private StatusEvents() {}

    /** Incoming-damage bonuses for Frostbite / Sleep / Vulnerable / Cursed. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        // Starts from 1 plus the stack bonus. For example, two Frostbite stacks give 0.2;
        // Vulnerable at amplifier 0 adds 0.15, so mult becomes 1.35 and 0.35 is passed on as the
        // extra fraction.
        float mult = 1.0f + WeaponStatusEffects.incomingBonus(target);
        MobEffectInstance vuln = target.getEffect(ERMobEffects.VULNERABLE);
        // Amplifiers are zero-based, hence the +1; amplifier 1 adds 0.30.
        if (vuln != null) mult += 0.15f * (vuln.getAmplifier() + 1);
        MobEffectInstance cursed = target.getEffect(ERMobEffects.CURSED);
        if (cursed != null) mult += 0.15f * (cursed.getAmplifier() + 1);
        // With no status and no effect, mult stays exactly 1.0, so the damage amount is left
        // untouched.
        if (mult != 1.0f) event.setAmount(DamageBonusLink.apply(event, event.getAmount(), 2, mult - 1.0));
    }

    /** Death cancels healing and Dark reduces it to 75 %; DeathWound also cancels it and
     *  BleedWound halves it. */
    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        // healFactor only returns the literals 0, 0.75 or 1, so the exact float comparisons below
        // are reliable.
        float factor = WeaponStatusEffects.healFactor(event.getEntity());
        if (factor == 0.0f) {
            event.setAmount(0.0f);
            event.setCanceled(true);
            return;
        }
        // Dark turns a heal of 4 into 3.
        if (factor != 1.0f) event.setAmount(event.getAmount() * factor);

        // DeathWound cancels the heal; BleedWound halves it.
        if (event.getEntity().hasEffect(ERMobEffects.DEATH_WOUND)) {
            event.setAmount(0);
            event.setCanceled(true);
            return;
        }
        // Halving stacks with Dark: a heal of 4 becomes 3, then 1.5.
        if (event.getEntity().hasEffect(ERMobEffects.BLEED_WOUND)) {
            event.setAmount(event.getAmount() * 0.5f);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs after the server's own tick work. WeaponStatusEffects.tick flushes proc hits queued
        // since the previous call before it steps timed stacks.
        StatusBuildup.tick();
        WeaponStatusEffects.tick();
        ForeignBleedGuard.flushClears();
        LightningBurst.tick();
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The holders are static, so without this their per-entity state would outlive the server
        // that created it.
        LightningBurst.clear();
        StatusBuildup.clear();
        WeaponStatusEffects.clear();
        ForeignBleedGuard.clear();
    }

    @SubscribeEvent
    public static void onLivingTick(EntityTickEvent.Pre event) {
        // The event fires for every entity; entities that are not living have no status state and
        // are skipped.
        if (!(event.getEntity() instanceof LivingEntity living)) return;
        if (!living.level().isClientSide()) {
            // Called every server tick, including while not dodging, because checkDodge clears its
            // DODGING entry on a false value. Missing calls would break its rising-edge detection.
            WeaponStatusEffects.checkDodge(living, isDodging(living));
        }
        if (living.hasEffect(ERMobEffects.DESTINED_DEATH)) {
            // Runs on both client and server, unlike the dodge checks.
            DeathVisuals.tick(living);
        }
        // A dodge on the server removes Burn and puts out the fire.
        if (!living.level().isClientSide() && living.hasEffect(ERMobEffects.BURN)) {
            // Burn is removed on every server tick in which a dodge animation is playing, not only
            // when the dodge starts.
            if (isDodging(living)) {
                living.removeEffect(ERMobEffects.BURN);
                living.clearFire();
            }
        }
    }

    /** Reads Epic Fight's server-side "currently playing animation is a DodgeAnimation" state. */
    private static boolean isDodging(LivingEntity entity) {
        // Entities without an Epic Fight patch, or with an animator that is not a ServerAnimator
        // (such as on the client), never count as dodging.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch == null) return false;
        if (!(patch.getAnimator() instanceof ServerAnimator animator)) return false;
        AssetAccessor<? extends DynamicAnimation> acc = animator.animationPlayer.getAnimation();
        return acc != null && (acc.get() instanceof DodgeAnimation);
    }

    /** {@code /erstatus <type> <amount> <targets>} — adds {@code amount} buildup of {@code type} to
     *  each living target. Op-only. */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Requires permission level 2. Brigadier rejects a negative amount before executes runs.
        event.getDispatcher().register(Commands.literal("erstatus")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("type", StringArgumentType.word())
                        .then(Commands.argument("amount", FloatArgumentType.floatArg(0f))
                                .then(Commands.argument("targets", EntityArgument.entities())
                                        .executes(ctx -> {
                                            // Uppercased with Locale.ROOT so that "bleeding"
                                            // matches BLEEDING whatever the default locale is. An
                                            // unknown name replies with the valid list and returns
                                            // 0.
                                            String key  = StringArgumentType.getString(ctx, "type").toUpperCase(Locale.ROOT);
                                            StatusType type;
                                            try { type = StatusType.valueOf(key); }
                                            catch (IllegalArgumentException e) {
                                                ctx.getSource().sendFailure(Component.literal(
                                                        "Unknown status '" + key + "': " + Arrays.toString(StatusType.values())));
                                                return 0;
                                            }
                                            float amount = FloatArgumentType.getFloat(ctx, "amount");
                                            // When the command runs from the console or from a
                                            // non-living entity, the buildup is added with a null
                                            // source.
                                            var src = ctx.getSource().getEntity() instanceof LivingEntity le ? le : null;
                                            int applied = 0;
                                            // Selected entities that are not living are skipped
                                            // and left out of the count.
                                            for (var e : EntityArgument.getEntities(ctx, "targets")) {
                                                if (e instanceof LivingEntity le) {
                                                    StatusBuildup.add(le, src, type, amount, false);
                                                    applied++;
                                                }
                                            }
                                            // The lambda below needs an effectively final copy,
                                            // because applied is changed in the loop.
                                            int count = applied;
                                            ctx.getSource().sendSuccess(() -> Component.literal(
                                                    "Added " + amount + " " + key + " buildup to " + count + " targets"), true);
                                            // Used as the command result; it is 0 when no selected
                                            // target was living.
                                            return applied;
                                        })))));
    }
}
