/*
 * Plays the greatsword heavy skill from the client's weapon-innate slot: a press starts a charge,
 * the release swings a heavy scaled by the ticks charged, a tap inside the chain window swings the
 * second heavy, and a different weapon gets the claymore thrust instead. Foreign melee items from
 * TestItems, differing only in id and attack speed, stand in for another mod's weapons. Damage is
 * read by a LivingIncomingDamageEvent listener at LOWEST priority, so it sees the amount after
 * other listeners have adjusted it.
 */
package com.er.skill;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.epicfightaddon.api.PoiseAttackMultipliers;
import com.er.TestItems;
import com.er.combat.HeavyChainTracker;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.ThrustAnimations;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class GreatswordHeavySkillTest {
    /** Holds the heavy key for the given ticks from the client, then releases it; negative: only waits. */
    private static void heavy(SkillContainer key, LocalPlayerPatch client, MinecraftServer server, int ticks) {
        // Only a non-negative count presses; for example -12 waits 12 ticks without a press, 0
        // taps with no tick between press and release, and 4 holds for four ticks.
        if (ticks >= 0) key.sendCastRequest(client, ClientEngine.getInstance().controlEngine);
        for (int i = 0; i < Math.abs(ticks); i++) FMLLoader.tick(server);
        if (ticks >= 0) key.sendHoldEndRequest();
    }

    @Test
    void heldKeyChargesAndReleaseSwingsHeavyOneThenHeavyTwo() {
        Item claymore = TestItems.melee("othermod:claymore", -3.0f);
        MinecraftServer server = FMLLoader.startServer("Heavy");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        List<Float> hits = new ArrayList<>();
        // The target stands one block along z from the player so the swings reach it.
        ServerPlayer target = new ServerPlayer(server.overworld(), "Target");
        target.setPos(player.getX(), player.getY(), player.getZ() + 1);
        server.overworld().addFreshEntity(target);
        // The listener stays on the global bus after the test, so it records only hits on this
        // test's target.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (LivingIncomingDamageEvent e) -> {
            if (e.getEntity() == target) hits.add(e.getAmount());
        });
        Player local = Minecraft.getInstance().player;
        for (Player p : new Player[] {player, local}) {
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(claymore));
            p.setOnGround(true);
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        LocalPlayerPatch client = EpicFightCapabilities.getEntityPatch(local, LocalPlayerPatch.class);
        SkillContainer key = client.getSkill(SkillSlots.WEAPON_INNATE);
        assertSame(ERSkills.GREATSWORD_HEAVY.get(), key.getSkill());

        // A release before any charge plays nothing.
        key.sendHoldEndRequest();
        assertTrue(patch.getAnimator().getPlayer(GreatswordAnimations.HEAVY_ATTACK).isEmpty());

        // The charge animation starts on the server as soon as the press arrives, before any tick.
        key.sendCastRequest(client, ClientEngine.getInstance().controlEngine);
        assertTrue(patch.getAnimator().getPlayer(GreatswordAnimations.CHARGE).isPresent());
        // Twelve ticks pass with the key still down, then the release below swings the heavy.
        heavy(key, client, server, -12);
        key.sendHoldEndRequest();
        assertTrue(patch.getAnimator().getPlayer(GreatswordAnimations.HEAVY_ATTACK).isPresent());
        // The charge time is stored as an animation variable on the heavy attack: 12 ticks.
        assertEquals(12, patch.getAnimator().getVariables().get(EpicFightSynchedAnimationVariableKeys.CHARGING_TICKS.get(),
                GreatswordAnimations.HEAVY_ATTACK).orElseThrow());
        // The heavy attack's poise multiplier for this player is 1.8.
        assertEquals(1.8, PoiseAttackMultipliers.multiplier(player, GreatswordAnimations.HEAVY_ATTACK.get(),
                GreatswordAnimations.HEAVY_ATTACK.registryName()), 1e-9);
        heavy(key, client, server, -25);
        // After 25 more ticks the second heavy is still pending for this player at the current
        // game time.
        assertTrue(HeavyChainTracker.isSecondHeavyPending(player.getUUID(), player.level().getGameTime()));

        // A zero-tick tap inside that window swings the second heavy.
        heavy(key, client, server, 0);
        assertTrue(patch.getAnimator().getPlayer(GreatswordAnimations.SECOND_HEAVY_ATTACK).isPresent());
        // Thirty ticks let the second heavy land before the hits are read.
        heavy(key, client, server, -30);
        // 12 charged ticks strike 1.3 times harder than an uncharged release (6 attack damage).
        assertEquals(6.0f * 1.3f, hits.get(0), 1e-4);
        // The second heavy, not charged, deals the plain 6.
        assertEquals(6.0f, hits.get(1), 1e-4);

        // A two-handed great katana's heavy is the claymore thrust.
        Item odachi = TestItems.melee("othermod:odachi", -2.6f);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(odachi));
        local.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(odachi));
        // The innate skill follows the held item at once, without a tick.
        assertSame(ERSkills.CLAYMORE_THRUST.get(), client.getSkill(SkillSlots.WEAPON_INNATE).getSkill());
        // Four held ticks and a release play the claymore thrust.
        heavy(key, client, server, 4);
        assertTrue(patch.getAnimator().getPlayer(ThrustAnimations.CLAYMORE).isPresent());
        FMLLoader.stopServer(server);
    }
}
