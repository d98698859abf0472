/*
 * Covers colossal weapons. The serpent-hunting greatsword's held heavy charge plays body beats and
 * stage bursts as sounds. The released swing carries the charge to the client and lengthens its
 * trail. The blade is mirrored into the client player's hand so the client animator records that
 * trail. The second test checks how ColossalGreatsword picks a reach: the roster first, then a
 * table, and none for an empty stack.
 */
package com.er.weapon;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLLoader;
import com.er.mixin.TrailParticleAccessor;
import com.er.registry.ERItems;
import com.er.skill.ERSkills;

import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class ColossusTest {
    private static long played(ServerLevel level, SoundEvent sound) {
        // Counts, by identity, how many times the level recorded this sound.
        return level.playedSounds.stream().filter(s -> s.sound() == sound).count();
    }

    @Test
    void serpentHuntersChargeBeatsBurstsAndSwingsOut() {
        MinecraftServer server = FMLLoader.startServer("Colossus");
        ServerLevel level = server.overworld();
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        ItemStack blade = new ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("er_animations", "greatsword_of_serpent_hunting")));
        player.setItemInHand(InteractionHand.MAIN_HAND, blade);
        player.setOnGround(true);
        // The client player holds a copy so that its animator plays the same weapon's swing.
        Minecraft.getInstance().player.setItemInHand(InteractionHand.MAIN_HAND, blade.copy());
        assertEquals(ColossusStage.Growth.SERPENT, ColossusStage.growthOf(blade));
        var patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // Until the item carries its type's capability, its preset is built and its heavy set as Epic Fight would.
        WeaponTypeReloadListener.get(ResourceLocation.fromNamespaceAndPath("er_animations", "greatsword")).apply(blade.getItem());
        var innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        innate.setSkill(ERSkills.GREATSWORD_HEAVY.get());
        // A true result means the hold has started charging.
        assertTrue(innate.requestHold(patch, new CompoundTag()));
        // Sixteen ticks reach the fourth beat at tick 16.
        for (int i = 0; i < 16; i++) FMLLoader.tick(server);
        // Body beats at 1, 7, 12 and 16; stage bursts up to the serpent's highest stage 2 end in a boom.
        assertEquals(4, played(level, SoundEvents.ENDER_DRAGON_FLAP));
        assertEquals(1, played(level, SoundEvents.WARDEN_SONIC_BOOM));
        innate.requestHoldEnd();
        // Releasing the hold adds one more flap at once, before any further tick.
        assertEquals(5, played(level, SoundEvents.ENDER_DRAGON_FLAP));
        // The charge goes to the client with the swing: its trail grows past the uncharged (3-tick) end -2.1, life 6.
        var trails = ((ClientAnimator) EpicFightCapabilities.getEntityPatch(Minecraft.getInstance().player,
                LivingEntityPatch.class).getAnimator()).getTrails();
        // The last trail is the swing's, and the accessor exposes its TrailInfo.
        TrailInfo trail = ((TrailParticleAccessor) trails.get(trails.size() - 1)).er$trailInfo();
        assertEquals(-4.3, trail.end().z, 1e-9);
        // The charge moves the trail's end from -2.1 to -4.3 and doubles its life from 6 to 12.
        assertEquals(12, trail.trailLifetime());
        FMLLoader.stopServer(server);
    }

    @Test
    void reachComesFromTheRosterThenTheTable() {
        FMLLoader.load();
        ItemStack zweihander = new ItemStack(ERItems.ZWEIHANDER.get());
        assertTrue(ColossalGreatsword.is(zweihander));
        // The zweihander is itself a colossal greatsword with FULL_DIAGONAL reach, yet
        // ColossusStage does not treat it as a colossus.
        assertSame(ColossalGreatsword.FULL_DIAGONAL, ColossalGreatsword.reachOf(zweihander));
        assertFalse(ColossusStage.isColossus(zweihander));
        ItemStack dismounter = new ItemStack(ERItems.DISMOUNTER.get());
        assertFalse(ColossalGreatsword.is(dismounter));
        // The dismounter is not one, but it still gets TACHI reach from the table.
        assertSame(ColossalGreatsword.TACHI, ColossalGreatsword.reachOf(dismounter));
        // The roster's family decides (a greatsword), and its reach runs from the guard.
        Item serpent = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("er_animations",
                "greatsword_of_serpent_hunting"));
        assertFalse(ColossalGreatsword.is(serpent));
        assertEquals(-3.0, ColossalGreatsword.reachOf(serpent).tipZ());
        assertNull(ColossalGreatsword.reachOf(ItemStack.EMPTY));
    }
}
