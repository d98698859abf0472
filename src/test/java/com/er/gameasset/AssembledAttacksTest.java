/*
 * Plays assembled attack moves on a started server and checks their effects on damage, movement,
 * ground fractures and combo timing. hitsOn records each damage amount the target receives at
 * lowest priority, so the figure is the one left after other listeners. The first test prices each
 * contact of a paired hatchet move, the second runs a jump light over a laid floor, and the third
 * charges a spear heavy from the client and samples its timing windows tick by tick.
 */
package com.er.gameasset;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.epicfightaddon.api.PoiseAttackMultipliers;
import com.er.TestGame;
import com.er.TestItems;
import com.er.combat.AttackJumpGate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.utils.LevelUtil;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class AssembledAttacksTest {
    /**
     * Each call adds another listener to the event bus and returns the live list it fills.
     */
    private static List<Float> hitsOn(ServerPlayer target) {
        List<Float> hits = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (LivingIncomingDamageEvent e) -> {
            if (e.getEntity() == target) hits.add(e.getAmount());
        });
        return hits;
    }

    @Test
    void pairedAxeMovePricesEachContactFromItsOwnHand() {
        Item hatchet = TestItems.melee("othermod:iron_hatchet", -2.4f);
        MinecraftServer server = FMLLoader.startServer("Pair");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        ServerPlayer target = new ServerPlayer(server.overworld(), "Dummy");
        target.setPos(player.getX(), player.getY(), player.getZ() + 1);
        server.overworld().addFreshEntity(target);
        List<Float> hits = hitsOn(target);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(hatchet));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(hatchet));
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // On the ground, the combo skill starts the grounded paired move, and 14 ticks cover both
        // contacts.
        player.setOnGround(true);
        patch.getSkill(SkillSlots.COMBO_ATTACKS).requestCasting(patch, null);
        for (int i = 0; i < 14; i++) FMLLoader.tick(server);
        // Each contact is 0.75 x its hand's axe damage (8 as assigned), not the move's half share of it.
        assertEquals(List.of(6.0f, 6.0f), hits);
        FMLLoader.stopServer(server);
    }

    @Test
    void jumpLightStaysAirborneAndItsBladeTipFracturesTheGround() {
        Item glaive = TestItems.melee("othermod:iron_glaive", -3.0f);
        MinecraftServer server = FMLLoader.startServer("Vaulter");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        // A 9 x 9 floor at y 63 lies under the player, so the blade tip has a surface to strike.
        for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++)
            server.overworld().setBlockAndUpdate(new BlockPos(x, 63, z), new BlockState());
        player.setPos(0.5, 64, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(glaive));
        // jumpFromGround gives upward speed, and clearing the ground flag makes the combo choose
        // the jump light.
        player.jumpFromGround();
        player.setOnGround(false);
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // Fractures are counted from this baseline, so earlier entries are ignored.
        int before = LevelUtil.FRACTURES.size();
        patch.getSkill(SkillSlots.COMBO_ATTACKS).requestCasting(patch, null);
        for (int i = 0; i < 11; i++) FMLLoader.tick(server);
        var jump = AnimationManager.byKey("er_animations:biped/bk_assembly/halberd/onehanded/jump_light");
        assertTrue(patch.getAnimator().getPlayer(jump).isPresent());
        // The speed is still the 0.42 jump speed after 11 ticks, so the move holds the player
        // airborne.
        assertEquals(0.42F, player.getDeltaMovement().y, 1e-6);
        // Past its contact end the tip probe met the floor's top face once.
        assertEquals(before + 1, LevelUtil.FRACTURES.size());
        // The fracture sits at y 64.0, the top face of the blocks at y 63.
        assertEquals(64.0, LevelUtil.FRACTURES.get(before).y, 1e-6);
        FMLLoader.stopServer(server);
    }
    @Test
    void chargedSpearHeavyHitsHarderAndOpensItsComboAndJumpAtTheChainStart() {
        MinecraftServer server = FMLLoader.startServer("Lancer");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        ServerPlayer target = new ServerPlayer(server.overworld(), "Dummy");
        target.setPos(player.getX(), player.getY(), player.getZ() + 1);
        server.overworld().addFreshEntity(target);
        List<Float> hits = hitsOn(target);
        Player local = Minecraft.getInstance().player;
        // The cast request comes from the client's key, so the local player also holds the spear
        // and stands on the ground.
        for (Player p : new Player[] {player, local}) {
            p.setItemInHand(InteractionHand.MAIN_HAND, TestGame.stack("short_spear"));
            p.setOnGround(true);
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        LocalPlayerPatch client = EpicFightCapabilities.getEntityPatch(local, LocalPlayerPatch.class);
        SkillContainer key = client.getSkill(SkillSlots.WEAPON_INNATE);
        key.sendCastRequest(client, ClientEngine.getInstance().controlEngine);
        // Holding for 12 ticks before releasing sets the charge.
        for (int i = 0; i < 12; i++) FMLLoader.tick(server);
        key.sendHoldEndRequest();
        var heavy = AnimationManager.byKey("er_animations:biped/bk_assembly/spear/onehanded/heavy_1_charged");
        assertTrue(patch.getAnimator().getPlayer(heavy).isPresent());
        // 12 charge ticks: poise x1.8 on the move's 1.5.
        assertEquals(2.7, PoiseAttackMultipliers.multiplier(player, heavy.get(), heavy.registryName()), 1e-6);
        SkillContainer combo = patch.getSkill(SkillSlots.COMBO_ATTACKS);
        AnimationPlayer clock = patch.getAnimator().getPlayerFor(null);
        // At most 30 samples are taken while the heavy plays; each check sees the state before the
        // next tick advances it.
        for (int i = 0; i < 30 && clock.getRealAnimation() == heavy && !clock.isEnd(); i++) {
            float time = AssembledWeapons.sourceAnimationTime(clock);
            if (time > 0.05F) {
                // Epic Fight's combo check takes the next light only inside the window.
                assertEquals(time >= 0.7F, combo.getSkill().isExecutableState(patch), "t=" + time);
                // Inside the window the next light continues at Auto 2; after it, at Auto 1.
                assertEquals(time >= 0.7F && time < 1.0F ? 1 : 0, combo.getComboCounter(), "t=" + time);
                // The jump gate probes 5 ticks back against the chain start.
                assertEquals(time < 0.95F - 1e-4F, AttackJumpGate.blocked(patch), "t=" + time);
            }
            FMLLoader.tick(server);
        }
        // The charged hit is 7 x 1.5 x 1.3.
        assertEquals(7.0f * 1.5f * 1.3f, hits.get(0), 1e-4);
        FMLLoader.stopServer(server);
    }
}
