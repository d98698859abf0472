/*
 * Checks how a trail particle's look is restyled when a clip plays on the local player. A weapon
 * coating sets texture, colour, reach-extended length, lifetime and alpha. An active slash
 * override replaces the colour but keeps the clip's authored shape at full opacity. A conjured
 * off-hand blade lends its wake colour, and a particle with no owner keeps the TrailInfo it was
 * built with. The helper play spawns trails through the real animator. The helper particle reads
 * Particle's private fields, so the checks cover both the stored TrailInfo and what the particle
 * will draw with. The steps share one player and one blade, so their order matters.
 */
package com.er.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.client.wake.SlashOverride;
import com.er.client.wake.WakeConfig;
import com.er.combat.ElementalReach;
import com.er.compat.ConjuredBlades;
import com.er.gameasset.GreataxeAnimations;
import com.er.gameasset.GreatswordAnimations;
import com.er.mixin.TrailParticleAccessor;
import com.er.registry.ERItems;
import com.er.weapon.WeaponCoatings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class TrailBandTest {
    /**
     * Plays the clip with no transition on the local player's animator and takes the last entry of
     * its trail list as the trail this play spawned.
     */
    private static AbstractTrailParticle<?> play(AssetAccessor<? extends StaticAnimation> clip) {
        ClientAnimator animator = (ClientAnimator) EpicFightCapabilities
                .getEntityPatch(Minecraft.getInstance().player, LivingEntityPatch.class).getAnimator();
        animator.playAnimation(clip, 0.0F);
        return animator.getTrails().get(animator.getTrails().size() - 1);
    }

    /**
     * Reads a float field declared on Particle by reflection, such as alpha or gCol. It throws
     * NoSuchFieldException when no field has that name.
     */
    static float particle(AbstractTrailParticle<?> trail, String name) throws ReflectiveOperationException {
        var field = Particle.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getFloat(trail);
    }

    @Test
    void trailTakesTheCoatedSkinColourReachLifetimeAndAlphaOrTheArtColour() throws ReflectiveOperationException {
        MinecraftServer server = FMLLoader.startServer("Styler");
        Minecraft mc = Minecraft.getInstance();
        ItemStack blade = new ItemStack(ERItems.DISMOUNTER.get());
        // Gives the item a renderer whose trail runs from z -0.1 to z -1.9 with r set to -1. The
        // coating and art checks below are measured against this shape.
        RenderEngine.getInstance().registerItemRenderer(blade.getItem(), new RenderItemBase(TrailInfo.PREVIEWER_DEFAULT_TRAIL
                .unpackAsBuilder().startPos(new Vec3(0, 0, -0.1)).endPos(new Vec3(0, 0, -1.9)).r(-1.0F).create()));
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, blade);
        // The coating is stamped with the level's current game time, and the coated swing that
        // follows takes its look from it.
        WeaponCoatings.apply(blade, "fire", mc.level.getGameTime());
        AbstractTrailParticle<?> coated = play(GreatswordAnimations.AUTO1);
        TrailInfo look = ((TrailParticleAccessor) coated).er$trailInfo();
        assertEquals("er_animations:textures/particle/trail/glow.png", look.texturePath().toString());
        // Each channel is a hex byte over 255, for example 0xFC / 255 ≈ 0.988 for red.
        assertArrayEquals(new float[] {0xFC / 255f, 0xAD / 255f, 0x3F / 255f}, new float[] {look.rCol(), look.gCol(), look.bCol()});
        assertEquals(-0.1, look.start().z, 1e-9);
        // Only the tip moves. The end z is -1.9 minus the attack reach in blocks, while the start
        // stays at -0.1, as checked just above.
        assertEquals(-1.9 - ElementalReach.reachBlocks(MoveClass.ATTACK), look.end().z, 1e-6);
        assertEquals(WakeConfig.trailLife(true, MoveClass.ATTACK), look.trailLifetime());
        // The true argument asks WakeConfig for its coated values, and the alpha is read from the
        // particle itself rather than from the TrailInfo.
        assertEquals(WakeConfig.trailAlpha(true, MoveClass.ATTACK), particle(coated, "alpha"));
        // The particle draws with the restyled colour; a plain sword's keeps the authored one.
        assertEquals(0xAD / 255f, particle(coated, "gCol"));
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        // With an iron sword in hand there is no coating and no registered renderer, so gCol stays
        // at the colour authored for AUTO1's own trail.
        assertEquals(0.84705883f, particle(play(GreatswordAnimations.AUTO1), "gCol"));
        // The coated blade goes back in hand so that the override checks below run over a coating.
        mc.player.setItemInHand(InteractionHand.MAIN_HAND, blade);

        // An art's slash colours the ribbon over the coating, on the clip's authored shape, fully opaque.
        SlashOverride.set(mc.player.getId(), "frosty", 40);
        AbstractTrailParticle<?> art = play(GreatswordAnimations.AUTO2);
        TrailInfo artLook = ((TrailParticleAccessor) art).er$trailInfo();
        assertEquals(0x8C / 255f, artLook.rCol(), 1e-6);
        // The end matches the preview default's end, so neither the renderer's -1.9 nor the reach
        // extension is applied under an art.
        assertEquals(TrailInfo.PREVIEWER_DEFAULT_TRAIL.end(), artLook.end());
        assertEquals(1.0F, particle(art, "alpha"));

        // A conjured off-hand blade (no stack in the slot) gives the off-hand trail its wake colour.
        SlashOverride.clear();
        ItemStack conjured = new ItemStack(ERItems.DISMOUNTER.get());
        // Every patch is handed this same conjured stack, which is never put into the off-hand
        // slot.
        ConjuredBlades.registerOffhand(patch -> conjured);
        // The wake key is given only for that exact instance, compared by identity; any other
        // stack maps to null.
        ConjuredBlades.registerWake(stack -> stack == conjured ? "bloody" : null);
        // LH_AUTO1's trail is the left-hand one, so its colour has to come from the conjured
        // off-hand blade.
        TrailInfo left = ((TrailParticleAccessor) play(GreataxeAnimations.LH_AUTO1)).er$trailInfo();
        assertEquals(0xDF / 255f, left.rCol(), 1e-6);

        // A trail without owner keeps the look it was given.
        TrailInfo given = TrailInfo.PREVIEWER_DEFAULT_TRAIL;
        var orphan = new AnimationTrailParticle(null, GreatswordAnimations.AUTO1, given);
        // assertSame demands the very instance passed in, not a rebuilt copy with equal values.
        assertSame(given, ((TrailParticleAccessor) orphan).er$trailInfo());
        FMLLoader.stopServer(server);
    }
}
