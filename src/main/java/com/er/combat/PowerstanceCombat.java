/*
 * Rewrites the damage of Epic Fight attacks that a server-side player lands during a listed
 * powerstance animation, using a value built from both held weapons. onIncomingDamage filters the
 * event by source type, side, patch and ConjuredBlades pricing, and asks powerstanceMultiplier
 * which tier the playing animation belongs to. It then combines that tier with the summed
 * attack-damage modifiers of the main-hand and off-hand items. Any other hit keeps the amount the
 * event already carries.
 */
package com.er.combat;

import com.er.compat.ConjuredBlades;
import com.er.gameasset.ColossalGreatswordAnimations;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.SwordAnimations;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

public final class PowerstanceCombat {

    /**
     * Each hand contributes three quarters of its weapon damage, so two equal weapons total 1.5
     * times one of them.
     */
    private static final double PER_HAND = 0.75;

    /**
     * Applies to the air and running heavy powerstance animations; the autos and sneak attacks use
     * 1.0.
     */
    private static final float HEAVY_MULT = 1.2f;

    private PowerstanceCombat() {}

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        DamageSource src = event.getSource();

        // Only Epic Fight damage sources are rewritten; any other damage passes through unchanged.
        if (!(src instanceof EpicFightDamageSource)) {
            return;
        }

        // Client-side levels are skipped, so the amount is set only once, on the server.
        if (!(src.getEntity() instanceof Player player) || player.level().isClientSide) {
            return;
        }

        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) {
            return;
        }

        // Hits priced by ConjuredBlades keep their own damage.
        if (player instanceof ServerPlayer sp
                && ConjuredBlades.pricesHits(sp)) {
            return;
        }

        float mult = powerstanceMultiplier(patch);
        if (mult <= 0f) {
            return; // not a Powerstance move
        }

        // Example: a main-hand modifier of +7 and an off-hand modifier of +5 give right 8 and left
        // 6, so a 1.0 move sets 1.0 × 0.75 × 14 = 10.5.
        double right = weaponMeleeDamage(player.getMainHandItem());
        double left = weaponMeleeDamage(player.getOffhandItem());

        // Two-phase sword powerstance swings deal half per phase.
        if (isTwoPhaseSwordPs(patch)) {
            // With the same weapons, PS_AUTO3 gives 0.5 × 0.75 × 14 = 5.25, and PS_RUN_HEAVY goes
            // from 1.2 to 0.6, giving 6.3.
            mult *= 0.5f;
        }

        event.setAmount((float) (mult * PER_HAND * (right + left)));
    }

    private static boolean isTwoPhaseSwordPs(ServerPlayerPatch patch) {
        Animator animator = patch.getAnimator();
        return animator.getPlayer(SwordAnimations.PS_AUTO3).isPresent()
                || animator.getPlayer(SwordAnimations.PS_RUN_HEAVY).isPresent();
    }

    /**
     * The heavy group is tested first, so if a heavy and an auto player are both present the
     * result is 1.2. A result of 0 means no listed animation is playing.
     */
    private static float powerstanceMultiplier(ServerPlayerPatch patch) {
        Animator animator = patch.getAnimator();

        // Air and running heavies get the heavy multiplier.
        if (animator.getPlayer(GreatswordAnimations.PS_AIR_HEAVY).isPresent()
                || animator.getPlayer(GreatswordAnimations.PS_RUN_HEAVY).isPresent()
                || animator.getPlayer(ColossalGreatswordAnimations.PS_AIR_HEAVY).isPresent()
                || animator.getPlayer(ColossalGreatswordAnimations.PS_RUN_HEAVY).isPresent()
                || animator.getPlayer(GreataxeAnimations.PS_AIR_HEAVY).isPresent()
                || animator.getPlayer(GreataxeAnimations.PS_RUN_HEAVY).isPresent()
                || animator.getPlayer(SwordAnimations.PS_AIR_HEAVY).isPresent()
                || animator.getPlayer(SwordAnimations.PS_RUN_HEAVY).isPresent()) {
            return HEAVY_MULT;
        }

        if (animator.getPlayer(GreatswordAnimations.PS_AUTO1).isPresent()
                || animator.getPlayer(GreatswordAnimations.PS_AUTO2).isPresent()
                || animator.getPlayer(GreatswordAnimations.PS_AUTO3).isPresent()
                || animator.getPlayer(GreatswordAnimations.PS_SNEAK_ATTACK).isPresent()
                || animator.getPlayer(ColossalGreatswordAnimations.PS_AUTO1).isPresent()
                || animator.getPlayer(ColossalGreatswordAnimations.PS_AUTO2).isPresent()
                || animator.getPlayer(ColossalGreatswordAnimations.PS_AUTO3).isPresent()
                || animator.getPlayer(GreataxeAnimations.PS_AUTO1).isPresent()
                || animator.getPlayer(GreataxeAnimations.PS_AUTO2).isPresent()
                || animator.getPlayer(GreataxeAnimations.PS_AUTO3).isPresent()
                || animator.getPlayer(GreataxeAnimations.PS_SNEAK_ATTACK).isPresent()
                || animator.getPlayer(SwordAnimations.PS_AUTO1).isPresent()
                || animator.getPlayer(SwordAnimations.PS_AUTO2).isPresent()
                || animator.getPlayer(SwordAnimations.PS_AUTO3).isPresent()
                || animator.getPlayer(SwordAnimations.PS_AUTO4).isPresent()
                || animator.getPlayer(SwordAnimations.PS_SNEAK_ATTACK).isPresent()) {
            return 1.0f;
        }

        return 0f;
    }

    /**
     * Sums the ATTACK_DAMAGE modifier amounts for the MAINHAND slot, even when reading the
     * off-hand item, and adds 1.0. An item with no such modifiers yields 1.0.
     */
    private static double weaponMeleeDamage(ItemStack stack) {
        // A one-element array lets the lambda accumulate into a value the enclosing method can
        // read afterwards.
        double[] bonus = {0.0};
        stack.forEachModifier(EquipmentSlot.MAINHAND, (attribute, modifier) -> {
            if (attribute.value() == Attributes.ATTACK_DAMAGE.value()) {
                bonus[0] += modifier.amount();
            }
        });
        return 1.0 + bonus[0];
    }
}
