/*
 * Checks how a trail's sample history is repaired and when it stops sampling for good. An attack
 * with no transition is registered and given a 0–0.8 s trail, then played on the local player.
 * After one tick the trail holds a single visible edge. After the second tick that edge has been
 * moved, as a copy, into the particle's private hidden list, and a full curve of four edges shows.
 * Replacing the clip retires the trail for good, even if the same clip plays again, and it drops
 * out of the animator's list while a fresh trail takes over.
 */
package com.er.client.wake;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.er.client.GreatswordTrails;
import com.er.gameasset.GreatswordAnimations;
import com.er.mixin.TrailParticleAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class TrailHistoryTest {
    /**
     * The mixin accessor exposes the particle's visible edge list.
     */
    private static List<AbstractTrailParticle.TrailEdge> edges(AbstractTrailParticle<?> trail) {
        return ((TrailParticleAccessor) trail).er$trailEdges();
    }

    @Test
    @SuppressWarnings("unchecked")
    void trailRepairsAShortHistoryAndStopsForGoodOnceItsAnimationIsReplaced() throws ReflectiveOperationException {
        MinecraftServer server = FMLLoader.startServer("Historian");
        // No transition: the first curve is sampled visible, alone.
        var cut = AnimationManager.<AttackAnimation>register(ResourceLocation.fromNamespaceAndPath("er_animations", "test/history"),
                a -> new AttackAnimation(0.0F, a, new AttackAnimation.Phase(0.0F, 0.6F, new AttackAnimation.JointColliderPair(new Joint("Tool_R")))));
        // Adds a trail window from 0 to 0.8 s to the clip, longer than its 0.6 s phase.
        GreatswordTrails.add(cut.get(), 0.0F, 0.8F);
        var animator = (ClientAnimator) EpicFightCapabilities.getEntityPatch(Minecraft.getInstance().player, LivingEntityPatch.class).getAnimator();
        animator.playAnimation(cut, 0.0F);
        AbstractTrailParticle<?> trail = animator.getTrails().get(0);
        FMLLoader.tick(server);
        AbstractTrailParticle.TrailEdge first = edges(trail).get(0);
        assertEquals(1, edges(trail).size());
        FMLLoader.tick(server);
        // invisibleTrailEdges is private to AnimationTrailParticle, so the hidden seed is read by
        // reflection.
        var hidden = AnimationTrailParticle.class.getDeclaredField("invisibleTrailEdges");
        hidden.setAccessible(true);
        List<AbstractTrailParticle.TrailEdge> seed = (List<AbstractTrailParticle.TrailEdge>) hidden.get(trail);
        // The lone sample became the hidden seed; only the new curve shows.
        assertEquals(1, seed.size());
        // The seed is a new edge object, yet it keeps the lone sample's start position.
        assertNotSame(first, seed.get(0));
        assertEquals(first.start, seed.get(0).start);
        assertEquals(4, edges(trail).size());

        // Playing HOLD replaces the clip that owns this trail.
        animator.playAnimation(GreatswordAnimations.HOLD, 0.0F);
        FMLLoader.tick(server);
        animator.playAnimation(cut, 0.0F);
        int before = edges(trail).size();
        FMLLoader.tick(server);
        // Counting before and after one tick shows that the old particle gains no edges from the
        // replayed clip.
        assertTrue(edges(trail).size() <= before, "the replaced trail samples no more, even when its clip plays again");
        for (int i = 0; i < 4; i++) FMLLoader.tick(server);
        assertFalse(animator.getTrails().contains(trail));
        // Index 0 now holds the trail spawned by the replay, and that trail does sample.
        assertFalse(edges(animator.getTrails().get(0)).isEmpty());
        FMLLoader.stopServer(server);
    }
}
