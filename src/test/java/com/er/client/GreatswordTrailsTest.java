/*
 * Reads the trail presets that holder animation clips carry once the loader has run. It checks one
 * clip's numbers in full: end depth, lifetime, interpolation count and start time. It checks the
 * order and windows of a katana move that trails each hand per phase, and the joint and block
 * light of a greataxe left-hand move. All values come from the clip's TRAIL_EFFECT property, read
 * through one helper.
 */
package com.er.client;

import static org.junit.jupiter.api.Assertions.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.gameasset.KatanaAnimations;

import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;

class GreatswordTrailsTest {
    /**
     * Resolves the accessor and unwraps the trail list; orElseThrow fails the test when the clip
     * carries no trail property.
     */
    private static List<TrailInfo> trails(AssetAccessor<? extends StaticAnimation> clip) {
        return clip.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElseThrow();
    }

    @Test
    void holderAnimationsRegisterTheirPresetTrailsOnTheClient() {
        // Loading must come first, because the clips' trail properties are read straight
        // afterwards.
        FMLLoader.load();
        TrailInfo vortex = trails(GreatswordAnimations.RUN_HEAVY).get(0);
        assertEquals(-2.6, vortex.end().z, 1e-6);
        assertEquals(13, vortex.trailLifetime());
        assertEquals(12, vortex.interpolateCount());
        assertEquals(0.25f, vortex.startTime(), 1e-6);
        assertEquals(6, trails(GreatswordAnimations.AUTO4).get(0).trailLifetime());
        // Per-phase katana moves trail the main hand, then the off hand, each in its own window.
        List<TrailInfo> perPhase = trails(KatanaAnimations.PS_AUTO2);
        // The hands are mapped in list order, so this also checks that the main-hand trail comes
        // before the off-hand one.
        assertEquals(List.of(MAIN_HAND, OFF_HAND), perPhase.stream().map(TrailInfo::hand).toList());
        assertEquals(0.10f, perPhase.get(0).startTime(), 1e-6);
        assertEquals(0.35f, perPhase.get(1).startTime(), 1e-6);
        assertEquals(0.5f, perPhase.get(1).endTime(), 1e-6);
        // The main-hand katana trail has block light 0, unlike the greataxe left-hand trail
        // checked below at 15.
        assertEquals(0, perPhase.get(0).blockLight());
        TrailInfo left = trails(GreataxeAnimations.LH_AUTO1).get(0);
        assertEquals("Tool_L", left.joint());
        assertEquals(15, left.blockLight());
        // PS_AUTO1 is also expected to hold two trails, one per phase like PS_AUTO2.
        assertEquals(2, trails(KatanaAnimations.PS_AUTO1).size());
    }
}
