/*
 * Checks the mod's weapon registrations on a started server. The first test walks every public
 * AnimationAccessor field of the animation holder classes through reflection, confirms each is
 * registered under its own name, then plays a swing to its end. The second builds a capability
 * from an assembly preset for a foreign item and checks how its style follows what each hand
 * holds, including the mixed stance beside a holder-set greatsword. The third runs a table of the
 * mod's own items through the capability the player patch resolves for them.
 */
package com.er.gameasset;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import com.er.TestGame;
import com.er.TestItems;
import com.er.skill.ERSkills;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;

class ERWeaponsTest {
    @Test
    void everyHolderAndAssembledAnimationIsRegisteredAndPlays() throws IllegalAccessException {
        MinecraftServer server = FMLLoader.startServer("Animated");
        for (Class<?> holder : new Class<?>[] {GreatswordAnimations.class, KatanaAnimations.class, SwordAnimations.class,
                GreataxeAnimations.class, ColossalGreatswordAnimations.class, TachiAnimations.class,
                ThrustAnimations.class, StatusAnimations.class}) {
            // getFields returns public fields only, including inherited ones; fields of other
            // types are skipped.
            for (Field field : holder.getFields()) {
                if (!AnimationAccessor.class.isAssignableFrom(field.getType())) continue;
                // The fields are static, so they are read with a null receiver.
                AnimationAccessor<?> accessor = (AnimationAccessor<?>) field.get(null);
                assertNotNull(accessor, holder.getSimpleName() + "." + field.getName());
                assertEquals("er_animations", accessor.registryName().getNamespace());
                // byKey must return the very same accessor, which means each one is registered
                // under its own registry name.
                assertSame(accessor, AnimationManager.byKey(accessor.registryName().toString()));
            }
        }
        // Assembled animations are not holder fields, so two of them are looked up by key
        // directly.
        assertNotNull(AnimationManager.byKey("er_animations:biped/bk_assembly/dagger/onehanded/auto_1"));
        assertNotNull(AnimationManager.byKey("er_animations:biped/spear/biped_spear_twohanded_crouch_walk"));

        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        patch.playAnimationSynchronized(GreatswordAnimations.AUTO1, 0.0F);
        boolean attacked = false;
        for (int i = 0; i < 40; i++) {
            FMLLoader.tick(server);
            // The attacking state may hold for only part of the move, so the flag accumulates over
            // all 40 ticks.
            attacked |= patch.getEntityState().attacking();
        }
        assertTrue(attacked);
        // The return to the empty animation shows that the move ended within the 40 ticks.
        assertSame(Animations.EMPTY_ANIMATION, patch.getAnimator().getPlayerFor(null).getRealAnimation());
        FMLLoader.stopServer(server);
    }

    @Test
    void assemblyPresetsBuildTheFamilysCapability() {
        Item milady = TestItems.add("othermod:preset_milady", TestItems.item(-2.4f));
        Item greatsword = TestItems.melee("othermod:preset_claymore", -3.0f);
        MinecraftServer server = FMLLoader.startServer("Armed");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // A preset id yields a builder factory, which is applied to the item and then built; an
        // unknown id returns null.
        WeaponCapability capability = (WeaponCapability) WeaponTypeReloadListener.get(
                ResourceLocation.fromNamespaceAndPath("er_animations", "assembly/milady")).apply(milady).build();
        assertNull(WeaponTypeReloadListener.get(ResourceLocation.fromNamespaceAndPath("er_animations", "assembly/nope")));
        assertEquals(CapabilityItem.WeaponCategories.LONGSWORD, capability.getWeaponCategory());

        // The capability reads its style from what the patch holds, so the hands are filled before
        // each style check.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(milady));
        assertSame(CapabilityItem.Styles.ONE_HAND, capability.getStyle(patch));
        assertSame(ERSkills.GREATSWORD_HEAVY.get(), capability.getInnateSkill(patch, player.getMainHandItem()));
        assertEquals(AnimationManager.byKey("er_animations:biped/bk_assembly/light_greatsword/onehanded/auto_1"),
                capability.getAutoAttackMotion(patch).get(0));
        assertSame(GreatswordAnimations.GUARD, capability.getLivingMotionModifier(patch, InteractionHand.MAIN_HAND).get(LivingMotions.BLOCK));
        // One milady in the main hand fights one-handed; a second in the off hand turns the style
        // to powerstance.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(milady));
        assertSame(ERStyles.POWERSTANCE, capability.getStyle(patch));

        // A holder-set greatsword with an assembled off-hand weapon fights in the mixed stance.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(greatsword));
        assertSame(ERStyles.MIXED, patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(patch));
        assertSame(GreatswordAnimations.OH_AUTO1, ((WeaponCapability) patch.getHoldingItemCapability(
                InteractionHand.MAIN_HAND)).getAutoAttackMotion(patch).get(0));
        FMLLoader.stopServer(server);
    }

    @Test
    void ownWeaponsTakeTheirShippedPresets() {
        MinecraftServer server = FMLLoader.startServer("Owned");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // Each row holds an item name, the expected category, the expected style and the first
        // auto attack.
        Object[][] cases = {
            {"executioners_greatsword_bloody", CapabilityItem.WeaponCategories.GREATSWORD, CapabilityItem.Styles.TWO_HAND,
                GreatswordAnimations.AUTO1},
            {"uchigatana", CapabilityItem.WeaponCategories.UCHIGATANA, CapabilityItem.Styles.TWO_HAND, KatanaAnimations.AUTO1},
            {"short_spear", CapabilityItem.WeaponCategories.SPEAR, CapabilityItem.Styles.ONE_HAND,
                AnimationManager.byKey("er_animations:biped/bk_assembly/spear/onehanded/auto_1")}};
        for (Object[] c : cases) {
            player.setItemInHand(InteractionHand.MAIN_HAND, TestGame.stack((String) c[0]));
            CapabilityItem capability = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
            // The item name labels a failing row.
            assertEquals(c[1], capability.getWeaponCategory(), (String) c[0]);
            assertSame(c[2], capability.getStyle(patch));
            assertSame(c[3], capability.getAutoAttackMotion(patch).get(0));
            // Every row's item shares the GREATSWORD_HEAVY innate skill.
            assertSame(ERSkills.GREATSWORD_HEAVY.get(), capability.getInnateSkill(patch, player.getMainHandItem()));
        }
        FMLLoader.stopServer(server);
    }
}
