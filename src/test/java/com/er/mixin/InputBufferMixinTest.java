/*
 * Presses client key mappings while the client-side Epic Fight animator is busy and checks which
 * animation the server player's patch ends up playing. It covers an attack pressed during a dodge,
 * the combo index after a weapon switch, and a heavy press whose reservation expires. Each test
 * starts its own server, arms the server player and the client player with the same weapon so both
 * sides agree, advances time with FMLLoader.tick and stops the server at the end.
 * INPUT_BUFFER_TICKS is a shared config value, so the test that raises it restores 0 in a finally
 * block.
 */
package com.er.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.er.TestGame;
import com.er.gameasset.GreatswordAnimations;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.input.action.EpicFightInputAction;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class InputBufferMixinTest {
    /**
     * Gives both the first server player and the client player a fresh dark moon greatsword and
     * marks them grounded, then returns the server-side patch that the assertions read from.
     */
    private static ServerPlayerPatch arm(MinecraftServer server) {
        Player player = server.getPlayerList().getPlayers().get(0);
        for (Player p : new Player[] {player, Minecraft.getInstance().player}) {
            p.setItemInHand(InteractionHand.MAIN_HAND, TestGame.stack("dark_moon_greatsword"));
            p.setOnGround(true);
        }
        return EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
    }

    /**
     * With hold false this is a tap: down then up within one call, before any tick sees it; with
     * hold true the key stays down until released.
     */
    private static void click(KeyMapping key, boolean hold) {
        key.setDown(true);
        key.setDown(hold);
    }

    private static Object playing(ServerPlayerPatch patch) {
        // Reads the real animation of the base player, which the tests compare by identity against
        // registered animation accessors.
        return patch.getAnimator().getPlayerFor(null).getRealAnimation();
    }

    @Test
    void crouchPressDuringADodgeGoesThroughAsTheSneakAttack() {
        MinecraftServer server = FMLLoader.startServer("Sneaker");
        ServerPlayerPatch patch = arm(server);
        LocalPlayer local = Minecraft.getInstance().player;
        // A one-second dodge registered at runtime and played on the client only, so the attack
        // arrives while the client believes it is dodging.
        var roll = AnimationManager.<DodgeAnimation>register(
                ResourceLocation.fromNamespaceAndPath("er_animations", "test/buffer_roll"), a -> new DodgeAnimation(0.0F, a, null));
        roll.get().setTotalTime(1.0F);
        EpicFightCapabilities.getEntityPatch(local, LocalPlayerPatch.class).getAnimator().playAnimation(roll, 0.0F);
        // Sneak is held across the tap and the tick, then released so it does not leak into later
        // tests.
        Minecraft.getInstance().options.keyShift.setDown(true);
        click(EpicFightInputAction.ATTACK.keyMapping(), false);
        FMLLoader.tick(server);
        Minecraft.getInstance().options.keyShift.setDown(false);
        // The buffered press becomes the greatsword's sneak attack instead of being lost to the
        // dodge.
        assertSame(GreatswordAnimations.PS_SNEAK_ATTACK, playing(patch));
        FMLLoader.stopServer(server);
    }

    @Test
    void afterIdlingTheComboOfASwitchedWeaponStartsAtItsFirstMove() {
        MinecraftServer server = FMLLoader.startServer("Switcher");
        ServerPlayerPatch patch = arm(server);
        click(EpicFightInputAction.ATTACK.keyMapping(), false);
        // Sixty ticks let the first greatsword attack finish and the player go idle.
        for (int i = 0; i < 60; i++) FMLLoader.tick(server);
        for (Player p : new Player[] {patch.getOriginal(), Minecraft.getInstance().player}) {
            // Both sides switch to the uchigatana, keeping client and server agreed on the held
            // weapon.
            p.setItemInHand(InteractionHand.MAIN_HAND, TestGame.stack("uchigatana"));
        }
        click(EpicFightInputAction.ATTACK.keyMapping(), false);
        FMLLoader.tick(server);
        // The combo restarts at index 0 of the new weapon's auto-attack list, not where the
        // greatsword combo left off.
        assertSame(patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getAutoAttackMotion(patch).get(0), playing(patch));
        FMLLoader.stopServer(server);
    }

    @Test
    void expiredHeavyBecomesALightAfterTheConfiguredBufferOnceTheKeyIsUp() throws ReflectiveOperationException {
        MinecraftServer server = FMLLoader.startServer("Salvager");
        ServerPlayerPatch patch = arm(server);
        List<?> combo = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getAutoAttackMotion(patch);
        var noSkills = AnimationManager.<StaticAnimation>register(
                ResourceLocation.fromNamespaceAndPath("er_animations", "test/no_skills"), a -> new StaticAnimation(0.0F, true, a));
        // SKILL_EXECUTABLE is false from time 0 to Float.MAX_VALUE, so while this plays on the
        // client the heavy key cannot fire and its press is reserved instead.
        noSkills.get().newTimePair(0.0F, Float.MAX_VALUE).addState(EntityState.SKILL_EXECUTABLE, false);
        EpicFightCapabilities.getEntityPatch(Minecraft.getInstance().player, LocalPlayerPatch.class)
                .getAnimator().playAnimation(noSkills, 0.0F);
        // Three buffer ticks: the release tap below first shows a light on the third tick after
        // it.
        TestGame.config("INPUT_BUFFER_TICKS", null, 3);
        KeyMapping heavy = EpicFightInputAction.WEAPON_INNATE_SKILL.keyMapping();
        try {
            // A mistake: the heavy key still held when the reservation runs out leaves it alone.
            click(heavy, true);
            // Five ticks with the key still down outlast the 3-tick reservation, and no light
            // attack is substituted.
            for (int i = 0; i < 5; i++) FMLLoader.tick(server);
            assertFalse(combo.contains(playing(patch)));
            heavy.setDown(false);
            // The key goes up, then a fresh tap is reserved.
            click(heavy, false);
            FMLLoader.tick(server);
            FMLLoader.tick(server);
            // Two ticks in, still inside the 3-tick buffer, no light has played yet.
            assertFalse(combo.contains(playing(patch)));
            FMLLoader.tick(server);
            // On the third tick the expired heavy is replaced by the first light move of the held
            // weapon's combo.
            assertSame(combo.get(0), playing(patch));
        } finally {
            TestGame.config("INPUT_BUFFER_TICKS", null, 0);
        }
        FMLLoader.stopServer(server);
    }
}
