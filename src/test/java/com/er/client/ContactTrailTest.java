/*
 * Checks that beginning an attack animation for a client-side entity patch attaches exactly one
 * trail-effect property, while beginning one for a server player attaches none. The helper
 * registers a fresh swing with a single 0.2–0.4 s phase on Tool_R, and the client case reads the
 * attached TrailInfo back for its hand and time window. The server case starts from the server's
 * first listed player and only checks that the property stays absent. The server is started first
 * and stopped last, so both halves run against the same running world.
 */
package com.er.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class ContactTrailTest {
    /**
     * Registers an AttackAnimation under the er_animations namespace with a 0.1 s transition and
     * one collider phase on the Tool_R joint, then resolves the accessor to the animation itself.
     * Each caller passes its own path, so the client swing and the server swing are separate
     * registered animations.
     */
    private static AttackAnimation attack(String path) {
        return AnimationManager.<AttackAnimation>register(ResourceLocation.fromNamespaceAndPath("er_animations", path),
                a -> new AttackAnimation(0.1f, a, new AttackAnimation.Phase(0.2f, 0.4f,
                        new AttackAnimation.JointColliderPair(new Joint("Tool_R"))))).get();
    }

    @Test
    void greatswordAttackBegunOnTheClientGetsItsContactTrail() {
        MinecraftServer server = FMLLoader.startServer("Swinger");
        var client = new LivingEntityPatch<>(Minecraft.getInstance().player);
        AttackAnimation swing = attack("biped/greatsword/contact_test");
        swing.begin(client);
        // getProperty yields an Optional of an untyped list, and orElseThrow makes the test fail
        // outright when no trail was attached.
        List<?> trails = swing.getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElseThrow();
        TrailInfo trail = (TrailInfo) trails.get(0);
        assertEquals(1, trails.size());
        assertEquals(InteractionHand.MAIN_HAND, trail.hand());
        // The window is expected to open at 0.15 s, before the phase's 0.2 s start, and to close
        // exactly at the phase's 0.4 s end.
        assertEquals(0.15f, trail.startTime(), 1e-6);
        assertEquals(0.4f, trail.endTime(), 1e-6);

        // On the server nothing is rebound.
        AttackAnimation serverSwing = attack("biped/greatsword/server_test");
        // The patch wraps the first player in the server's player list, so the same begin call
        // runs for a server-side entity.
        serverSwing.begin(new LivingEntityPatch<>(server.getPlayerList().getPlayers().get(0)));
        assertTrue(serverSwing.getProperty(ClientAnimationProperties.TRAIL_EFFECT).isEmpty());
        FMLLoader.stopServer(server);
    }
}
