/*
 * Tests jump-timed attacks. A request tagged to await takeoff is held while the player stands and
 * replayed when it leaves the ground, and a newer combo request replaces it. `takeoff` builds the
 * tag that marks such a request. The last two tests drive the client's key mappings and the server
 * tick together, with a dark moon greatsword in the hands of both the client and the server
 * player, and check which combo clip ends up playing.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.TestGame;
import com.er.skill.ERSkills;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.api.client.input.action.EpicFightInputAction;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class JumpAttackInputTest {
    /**
     * Builds fresh arguments carrying only the await-takeoff flag. A new tag for each request
     * keeps one request's arguments apart from another's.
     */
    static CompoundTag takeoff() {
        CompoundTag args = new CompoundTag();
        args.putBoolean("er_animations:await_takeoff", true);
        return args;
    }

    @Test
    void taggedHeavyWaitsOnTheGroundReplaysAtTakeoffAndANewerRequestSupersedesIt() {
        MinecraftServer server = FMLLoader.startServer("Leaper");
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(
                server.getPlayerList().getPlayers().get(0), ServerPlayerPatch.class);
        patch.getOriginal().setOnGround(true);
        // The heavy skill is set in the GUARD slot, so `requestHold` and `isHolding` there
        // exercise the greatsword heavy.
        SkillContainer heavy = patch.getSkill(SkillSlots.GUARD);
        heavy.setSkill(ERSkills.GREATSWORD_HEAVY.get());
        // On the ground the tagged request is accepted but does not start holding. It starts only
        // after the player leaves the ground and a tick runs.
        assertTrue(heavy.requestHold(patch, takeoff()));
        assertFalse(heavy.isHolding());
        patch.getOriginal().setOnGround(false);
        FMLLoader.tick(server);
        assertTrue(heavy.isHolding());

        // Ends the first hold and puts the player back on the ground so a second tagged request
        // can wait.
        heavy.requestHoldEnd();
        patch.getOriginal().setOnGround(true);
        assertTrue(heavy.requestHold(patch, takeoff()));
        // A combo request (here without arguments) drops the waiting heavy.
        patch.getSkill(SkillSlots.COMBO_ATTACKS).requestCasting(patch, null);
        patch.getOriginal().setOnGround(false);
        FMLLoader.tick(server);
        // Even after takeoff the heavy does not start, because the combo request superseded it.
        assertFalse(heavy.isHolding());
        FMLLoader.stopServer(server);
    }

    @Test
    void airborneClientPressThroughARefusedSwingIsTaggedAndPlaysTheJumpLightAtTakeoff() {
        MinecraftServer server = FMLLoader.startServer("Vaulter");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        LocalPlayer local = Minecraft.getInstance().player;
        // Both the server player and the client player hold the same greatsword stack, so both
        // sides use the same weapon capability.
        for (Player p : new Player[] {player, local}) p.setItemInHand(InteractionHand.MAIN_HAND, TestGame.stack("dark_moon_greatsword"));
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // The greatsword's auto attack list. Its last entry is the jump light expected at the end
        // of this test.
        List<?> combo = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getAutoAttackMotion(patch);
        player.setOnGround(true);
        local.setOnGround(false);
        local.getAbilities().flying = true;
        patch.playAnimationSynchronized(AttackJumpGateTest.TAIL, 0.0F);
        // A press followed at once by a release queues a single attack click on the client.
        EpicFightInputAction.ATTACK.keyMapping().setDown(true);
        EpicFightInputAction.ATTACK.keyMapping().setDown(false);
        // A mistake: flying is no jump, so the swing still refuses the press.
        FMLLoader.tick(server);
        local.getAbilities().flying = false;
        // Tagged to await takeoff: held while the server player stands, played as the jump light once its jump
        // out of the swing's tail (open from 0.4 s) lifts it.
        for (int i = 0; i < 8; i++) FMLLoader.tick(server);
        // The server player jumps only now, after 9 ticks in all, and one more tick lets the held
        // request play.
        player.setJumping(true);
        FMLLoader.tick(server);
        // Checked by identity against the last entry of the combo list.
        assertSame(combo.get(combo.size() - 1), patch.getAnimator().getPlayerFor(null).getRealAnimation());
        FMLLoader.stopServer(server);
    }

    @Test
    void jumpAndAttackInAGreatswordAutosLastFramesEndInTheNextAttack() {
        MinecraftServer server = FMLLoader.startServer("Lunger");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        // Both sides hold the greatsword and stand on the ground before the input loop starts.
        for (Player p : new Player[] {player, Minecraft.getInstance().player}) {
            p.setItemInHand(InteractionHand.MAIN_HAND, TestGame.stack("dark_moon_greatsword"));
            p.setOnGround(true);
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        for (int i = 0; i < 17; i++) {
            // Auto 1 (18 ticks), then jump and attack on its tick 16: the gate holds the jump past its buffer.
            Minecraft.getInstance().options.keyJump.setDown(i == 15);
            // `i % 15 == 0` holds only for i = 0 and i = 15 within 0..16, so attack is pressed on
            // ticks 0 and 15, and jump is held on tick 15 only.
            EpicFightInputAction.ATTACK.keyMapping().setDown(i % 15 == 0);
            EpicFightInputAction.ATTACK.keyMapping().setDown(false);
            FMLLoader.tick(server);
        }
        // Eleven more ticks let the jump resolve. The clip playing must be entry 1 of the auto
        // attack list, the second auto attack, and not a jump attack.
        for (int i = 0; i < 11; i++) FMLLoader.tick(server);
        assertSame(patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getAutoAttackMotion(patch).get(1),
                patch.getAnimator().getPlayerFor(null).getRealAnimation());
        FMLLoader.stopServer(server);
    }
}
