/*
 * Tests left-hand combat with mixed weapons. A right click with the off hand queues one left-hand
 * clip that keeps the combo counter. A client key gates the guard skill, and logout, respawn and
 * server stop each drop a queued attack. `arm` applies the mod's greataxe or sword preset to both
 * items before equipping them. `rightClick` posts the off-hand use event and returns the server
 * patch. Queued attacks are read through `LeftHandCombat.PENDING` and `hasPending`.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.client.LeftHandInput;
import com.er.gameasset.GreataxeAnimations;
import com.er.registry.ERItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.provider.CommonItemCapabilityProvider;

class LeftHandEventsTest {
    /**
     * Looks up the mod's long sword item from the registry.
     */
    static Item sword() {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("er_animations", "long_sword"));
    }

    /**
     * Applies a preset to both items before putting them in the hands: the greataxe preset for the
     * GREATAXE item and the sword preset for anything else.
     */
    private static void arm(Player player, Item main, Item off) {
        for (Item item : new Item[] {main, off}) {
            String type = item == ERItems.GREATAXE.get() ? "greataxe" : "sword";
            CommonItemCapabilityProvider.getInstance().applyPreset(item, ResourceLocation.fromNamespaceAndPath("er_animations", type));
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(main));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(off));
    }

    /**
     * Posts the use event for the off hand only. The returned patch is what the test inspects
     * afterwards.
     */
    private static ServerPlayerPatch rightClick(MinecraftServer server, ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.OFF_HAND));
        return EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
    }

    @Test
    void offHandUseQueuesOneLeftClipThatKeepsTheCombo() {
        MinecraftServer server = FMLLoader.startServer("Mixer");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        arm(player, ERItems.GREATAXE.get(), sword());
        ServerPlayerPatch patch = rightClick(server, player);
        SkillContainer combo = patch.getSkill(SkillSlots.COMBO_ATTACKS);
        // The counter is set to 2 after the click queued the attack but before the tick that plays
        // it, so the test can see whether the clip resets it.
        combo.setComboCounter(2);
        FMLLoader.tick(server);
        // With a greataxe in the main hand and a sword in the off hand, the queued attack plays
        // the greataxe's left-hand first clip.
        assertSame(GreataxeAnimations.LH_AUTO1, patch.getAnimator().getPlayerFor(null).getRealAnimation());
        // The left clip's action reset of the combo is undone, and the queued attack fired once.
        assertEquals(2, combo.getComboCounter());
        // The queued attack is spent once fired, so nothing is pending at the current game time.
        assertFalse(LeftHandCombat.hasPending(player, player.serverLevel().getGameTime()));
        // A mistake: with an empty off hand the stance is two-handed, so nothing queues.
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        rightClick(server, player);
        // Checks the whole map, not just this player, so no entry was added for anyone.
        assertTrue(LeftHandCombat.PENDING.isEmpty());
        FMLLoader.stopServer(server);
    }

    @Test
    void guardGateRejoinAndCleanup() {
        MinecraftServer server = FMLLoader.startServer("Guard");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        var local = Minecraft.getInstance().player;
        // The client player is armed as well, because the guard gate runs on the client side.
        arm(local, ERItems.GREATAXE.get(), sword());
        arm(player, ERItems.GREATAXE.get(), sword());
        // A one-element array so the anonymous skill can increment a count that the test reads
        // afterwards.
        int[] casts = {0};
        Skill guard = new Skill(new SkillBuilder<>().setCategory(SkillCategories.GUARD)) {
            @Override
            public void executeOnServer(SkillContainer container, CompoundTag arguments) {
                casts[0]++;
            }
        };
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(local, LocalPlayerPatch.class);
        // The same counting skill fills the guard slot on both the server and the client, so a
        // cast that gets through is counted once.
        EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class).getSkill(SkillSlots.GUARD).setSkill(guard);
        SkillContainer container = patch.getSkill(SkillSlots.GUARD);
        container.setSkill(guard);
        // Joining again re-registers without stacking a second gate.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(local, local.level()));
        // Without the mixed guard key the request is blocked, and the count stays 0.
        container.sendCastRequest(patch, ClientEngine.getInstance().controlEngine);
        assertEquals(0, casts[0]);
        LeftHandInput.MIXED_GUARD.setDown(true);
        // With the key down the request passes, and one cast reaches `executeOnServer`. The key is
        // released again at once so it does not affect later steps.
        container.sendCastRequest(patch, ClientEngine.getInstance().controlEngine);
        LeftHandInput.MIXED_GUARD.setDown(false);
        assertEquals(1, casts[0]);

        // Logout, respawn and server stop each drop a queued attack.
        for (Runnable clear : new Runnable[] {
                () -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)),
                () -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player)),
                () -> FMLLoader.stopServer(server)}) {
            rightClick(server, player);
            assertTrue(LeftHandCombat.PENDING.containsKey(player));
            clear.run();
            assertFalse(LeftHandCombat.PENDING.containsKey(player));
        }
    }
}
