/*
 * Checks how powerstance attacks are priced when both hands hold the same foreign melee item. A
 * second player stands one block in front, and a lowest-priority listener records each damage
 * amount that reaches it, so the recorded figure is the one left after other listeners have run.
 * Each move goes through swing, which resets the target first so that earlier hits cannot hide
 * later ones. The static priced flag feeds a registered hit pricer, which lets the last case
 * switch the repricing off.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.er.TestGame;
import com.er.TestItems;
import com.er.compat.ConjuredBlades;
import com.er.gameasset.ERStyles;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.SwordAnimations;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class PowerstanceCombatTest {
    /**
     * The pricer registered below reads this at each hit, so changing it changes the next swing; a
     * finally block puts it back to false.
     */
    private static boolean priced;

    /** Plays the move and returns the damage its first hit dealt the target. */
    private static float swing(MinecraftServer server, ServerPlayerPatch patch, ServerPlayer target,
            List<Float> hits, AnimationAccessor<?> move) {
        hits.clear();
        // Zeroing invulnerableTime lets a hit land right after the previous swing; without it, the
        // target's hurt cooldown could swallow the hit.
        target.invulnerableTime = 0;
        target.setHealth(20);
        patch.playAnimationSynchronized((AnimationAccessor) move, 0.0F);
        // Ticks until the first hit is recorded or 40 ticks pass; if nothing hits, hits.get(0)
        // throws IndexOutOfBoundsException and fails the test.
        for (int i = 0; i < 40 && hits.isEmpty(); i++) FMLLoader.tick(server);
        return hits.get(0);
    }

    @Test
    void powerstanceHitsArePricedFromBothHands() {
        Item claymore = TestItems.melee("othermod:ps_claymore", -3.0f);
        MinecraftServer server = FMLLoader.startServer("Dual");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        ServerPlayer target = new ServerPlayer(server.overworld(), "Target");
        target.setPos(player.getX(), player.getY(), player.getZ() + 1);
        server.overworld().addFreshEntity(target);
        List<Float> hits = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (LivingIncomingDamageEvent e) -> {
            if (e.getEntity() == target) hits.add(e.getAmount());
        });
        ConjuredBlades.registerHitPricer(p -> priced);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(claymore));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(claymore));
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // The pricing below applies in powerstance, so the style is confirmed first.
        assertSame(ERStyles.POWERSTANCE, patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(patch));

        // Each hand counts 1 + its 5 attack damage: 0.75 x 12.
        assertEquals(9.0f, swing(server, patch, target, hits, GreatswordAnimations.PS_AUTO1), 1e-4);
        // 10.8 is 0.9 of the same 12, and 4.5 below is half of 9.
        assertEquals(10.8f, swing(server, patch, target, hits, GreatswordAnimations.PS_RUN_HEAVY), 1e-4);
        assertEquals(4.5f, swing(server, patch, target, hits, SwordAnimations.PS_AUTO3), 1e-4);
        // A dodged hit arms shirking, whose 1.5 (strength 1.0: a foreign item has no item-wide speed) lands
        // on the repriced hit.
        player.getMainHandItem().enchant(TestGame.enchantment("shirking"), 1);
        patch.getAnimator().playAnimation(AnimationManager.<DodgeAnimation>register(
                ResourceLocation.fromNamespaceAndPath("er_animations", "ps_dodge"), a -> new DodgeAnimation(0.1f, a, null)), 0);
        // Hurting the player during the dodge animation is the dodged hit; one tick lets the game
        // process it before the next swing.
        player.hurt(target.damageSources().playerAttack(target), 4);
        FMLLoader.tick(server);
        // The 9 from both hands plus shirking's 1.5 gives 10.5.
        assertEquals(10.5f, swing(server, patch, target, hits, GreatswordAnimations.PS_AUTO1), 1e-4);
        // Not a powerstance move: the attack damage (6) stays.
        assertEquals(6.0f, swing(server, patch, target, hits, GreatswordAnimations.AUTO1), 1e-4);
        priced = true;
        try {
            // With the pricer answering true, the repricing is skipped and the 6 attack damage
            // stays.
            assertEquals(6.0f, swing(server, patch, target, hits, GreatswordAnimations.PS_AUTO1), 1e-4);
        } finally {
            priced = false;
        }
        FMLLoader.stopServer(server);
    }
}
