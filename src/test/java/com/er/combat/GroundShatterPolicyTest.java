/*
 * Tests how the mod's config lists gate ground fractures. SHATTER_OVERRIDES can turn off a clip's
 * authored fracture, and SHATTER_ADDITIONAL makes a clip add one fracture at contact. `config`
 * writes the lists through reflection on ERConfig's static fields. `swing` counts the growth of
 * `LevelUtil.FRACTURES` over 12 ticks of a clip. A static flag gates an event listener that adds
 * an authored fracture on every tick, and the test turns it off again and empties both lists
 * before stopping the server.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.er.config.ERConfig;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.SwordAnimations;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.utils.LevelUtil;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class GroundShatterPolicyTest {
    /**
     * Read by the listener added in the test. Keeping it as a static field lets the test turn the
     * listener off once done, since the listener itself is not removed.
     */
    private static boolean slamEachTick;

    @SuppressWarnings("unchecked")
    private static void config(String field, String... entries) throws ReflectiveOperationException {
        Field value = ERConfig.class.getDeclaredField(field);
        value.setAccessible(true);
        ((ModConfigSpec.ConfigValue<List<? extends String>>) value.get(null)).set(List.of(entries));
    }

    /** Fractures made while the player swings the clip for 12 ticks. */
    private static int swing(MinecraftServer server, ServerPlayer player, AnimationAccessor<? extends AttackAnimation> clip) {
        // Counts only what is added after playback starts, so fractures left over from earlier
        // steps do not count.
        EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class).playAnimationSynchronized(clip, 0.0F);
        int before = LevelUtil.FRACTURES.size();
        for (int i = 0; i < 12; i++) FMLLoader.tick(server);
        return LevelUtil.FRACTURES.size() - before;
    }

    @Test
    void overridesGateAuthoredFracturesAndConfiguredClipsAddOneAtContact() throws ReflectiveOperationException {
        MinecraftServer server = FMLLoader.startServer("Smasher");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // An override entry has the form `<registry name>=false`. The sword's AUTO1 and Epic
        // Fight's idle clip are both turned off here.
        config("SHATTER_OVERRIDES", SwordAnimations.AUTO1.registryName() + "=false", "epicfight:biped/living/idle=false");
        config("SHATTER_ADDITIONAL", SwordAnimations.AUTO2.registryName().toString(),
                GreataxeAnimations.AUTO1.registryName().toString());
        patch.playAnimationSynchronized(SwordAnimations.AUTO1, 0.0F);
        // While the overridden AUTO1 plays, a circle slam fracture is refused and returns false.
        assertFalse(LevelUtil.circleSlamFracture(player, player.level(), player.position(), 2, false, false, false));
        // A mistake: an override of an animation outside the mod leaves its fracture alone.
        patch.playAnimationSynchronized(Animations.BIPED_IDLE, 0.0F);
        assertTrue(LevelUtil.circleSlamFracture(player, player.level(), player.position(), 2, false, false, false));

        // Standing at y = 64, the contact fracture lands in the block below the feet.
        player.setPos(0, 64, 0);
        assertEquals(1, swing(server, player, SwordAnimations.AUTO2));
        // (0.5, 63.5, 1.5) is the centre of block (0, 63, 1): one block down and one block along
        // +z from the player.
        assertEquals(new Vec3(0.5, 63.5, 1.5), LevelUtil.FRACTURES.get(LevelUtil.FRACTURES.size() - 1));
        // The greataxe's AUTO1 is also listed as additional, yet it adds no fracture over these 12
        // ticks.
        assertEquals(0, swing(server, player, GreataxeAnimations.AUTO1));
        // An authored fracture on every tick leaves no room for the added one.
        NeoForge.EVENT_BUS.addListener((PlayerTickEvent.Pre event) -> {
            // Checks the player's identity so that only this test's player slams, and only while
            // the flag is set.
            if (slamEachTick && event.getEntity() == player) {
                LevelUtil.circleSlamFracture(player, player.level(), player.position(), 1, true, true, false);
            }
        });
        slamEachTick = true;
        // 12 ticks give 12 authored fractures and no added one.
        assertEquals(12, swing(server, player, SwordAnimations.AUTO2));
        slamEachTick = false;
        // Empties both lists so later tests do not inherit these entries.
        config("SHATTER_OVERRIDES");
        config("SHATTER_ADDITIONAL");
        FMLLoader.stopServer(server);
    }
}
