/*
 * Checks when a coated swing sheds wake particles and sounds, and that bad or empty input sheds
 * nothing. swing arms the local player with a fresh scimitar, optionally coats it and plays AUTO1.
 * The first test ticks the server through the trail's hidden lead-in, its shedding window and its
 * tail. It counts added particles, played sounds and playing sounds at each stage. The second test
 * covers an unknown wake key, shedding and smoothing over an empty edge list, and a worked
 * smoothing case. Each test starts its own server and stops it at the end.
 */
package com.er.client.wake;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.er.gameasset.GreatswordAnimations;
import com.er.mixin.TrailParticleAccessor;
import com.er.particle.BladeWakeOptions;
import com.er.registry.ERItems;
import com.er.weapon.WeaponCoatings;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class BladeWakeTest {
    /**
     * A new stack is created on every call, so coatings never carry over between swings. A null
     * coating leaves the blade plain.
     */
    private static ClientAnimator swing(String coating) {
        Minecraft mc = Minecraft.getInstance();
        ItemStack blade = new ItemStack(ERItems.HEFTY_SCIMITAR.get());
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, blade);
        if (coating != null) WeaponCoatings.apply(blade, coating, mc.level.getGameTime());
        var patch = EpicFightCapabilities.getEntityPatch(mc.player, LivingEntityPatch.class);
        patch.getAnimator().playAnimation(GreatswordAnimations.AUTO1, 0.0F);
        return (ClientAnimator) patch.getAnimator();
    }

    /**
     * Elapsed time of the animation player that getPlayerFor(null) returns; the first test uses it
     * to tell when AUTO1 has reached 0.2 s.
     */
    private static float elapsed(ClientAnimator animator) {
        return animator.getPlayerFor(null).getElapsedTime();
    }

    @Test
    void coatedSwingWaitsThenShedsInItsWindowWithOneSwingSoundAndAHum() {
        MinecraftServer server = FMLLoader.startServer("Waker");
        Minecraft mc = Minecraft.getInstance();
        ClientAnimator animator = swing("fire");
        var trail = (TrailParticleAccessor) animator.getTrails().get(0);
        // Auto 1's trail starts at 0.25 s: until then the ribbon waits, hidden, and sheds nothing.
        while (elapsed(animator) < 0.2F || animator.getPlayerFor(null).getAnimation() != GreatswordAnimations.AUTO1) {
            FMLLoader.tick(server);
            assertTrue(trail.er$trailEdges().isEmpty());
        }
        assertTrue(mc.level.addedParticles.isEmpty());
        // At 20 ticks per second, six ticks add 0.3 s, carrying the clip past the trail's 0.25 s
        // start.
        for (int i = 0; i < 6; i++) FMLLoader.tick(server);
        assertFalse(mc.level.addedParticles.isEmpty());
        for (var added : mc.level.addedParticles) {
            // Anything that is not vanilla CLOUD is cast to BladeWakeOptions, so a particle of
            // another options type fails the test with a ClassCastException.
            assertTrue(added.particle() == ParticleTypes.CLOUD
                    || List.of("ember_spew", "cloud").contains(((BladeWakeOptions) added.particle()).part().family()));
        }
        assertEquals(1, mc.level.playedSounds.size());
        assertEquals(0.2F, mc.level.playedSounds.get(0).volume());
        // Exactly one swing sound was played, at volume 0.2, and exactly one sound is still
        // playing: the hum.
        assertEquals(1, mc.getSoundManager().getPlaying().size());
        // Past the trail's end its curves go on for its lifetime, shedding no wake.
        while (!trail.er$shouldRemove()) FMLLoader.tick(server);
        int shed = mc.level.addedParticles.size();
        var last = trail.er$trailEdges().get(trail.er$trailEdges().size() - 1);
        FMLLoader.tick(server);
        // A new newest edge after one more tick shows the curves still advance, while the
        // unchanged particle count shows that shedding has stopped.
        assertNotSame(last, trail.er$trailEdges().get(trail.er$trailEdges().size() - 1));
        assertEquals(shed, mc.level.addedParticles.size());
        for (int i = 0; i < 20; i++) FMLLoader.tick(server);
        assertEquals(1, mc.level.playedSounds.size());
        // Twenty ticks later no second sound has been played, and the hum is no longer playing.
        assertTrue(mc.getSoundManager().getPlaying().isEmpty());
        FMLLoader.stopServer(server);
    }

    @Test
    void unknownWakeKeyAndEmptyEdgesShedNothing() {
        MinecraftServer server = FMLLoader.startServer("Misnamed");
        Minecraft mc = Minecraft.getInstance();
        // The override key names no known wake, and the blade is left uncoated.
        SlashOverride.set(mc.player.getId(), "no_such_wake", 40);
        ClientAnimator animator = swing(null);
        AbstractTrailParticle<?> trail = animator.getTrails().get(0);
        for (int i = 0; i < 10; i++) FMLLoader.tick(server);
        // The ribbon does draw edges, yet the unknown key adds no particles and plays no sounds.
        assertFalse(((TrailParticleAccessor) trail).er$trailEdges().isEmpty());
        assertTrue(mc.level.addedParticles.isEmpty());
        assertTrue(mc.level.playedSounds.isEmpty());

        List<AbstractTrailParticle.TrailEdge> none = new ArrayList<>();
        // Smoothing an empty list must simply return.
        TrailSmoothing.smooth(none, 4, WakeConfig.trailSmooth());
        SlashOverride.set(mc.player.getId(), "fiery", 40);
        // Even with a valid "fiery" override, shedding over the empty edge list leaves the list
        // empty and adds no particles.
        BladeWake.shed(trail, EpicFightCapabilities.getEntityPatch(mc.player, LivingEntityPatch.class),
                ((TrailParticleAccessor) trail).er$trailInfo(), GreatswordAnimations.AUTO1, none, 4, true);
        assertTrue(none.isEmpty());
        assertTrue(mc.level.addedParticles.isEmpty());

        // Smoothing moves the middle edges toward their neighbours' mean and keeps the newest pose.
        List<AbstractTrailParticle.TrailEdge> strip = new ArrayList<>();
        for (double x : new double[] {0, 1, 0, 1}) strip.add(new AbstractTrailParticle.TrailEdge(new Vec3(x, 0, 0), new Vec3(x, 0, -2), 4));
        // Only index 2 moves. Its neighbours average (1 + 1) / 2 = 1, and weight 0.5 carries it
        // from 0 halfway, to 0.5. Indices 0 and 1 stay where they are, and the last, newest pose
        // is kept.
        TrailSmoothing.smooth(strip, 2, 0.5F);
        assertEquals(List.of(0.0, 1.0, 0.5, 1.0), strip.stream().map(e -> e.start.x).toList());
        FMLLoader.stopServer(server);
    }
}
