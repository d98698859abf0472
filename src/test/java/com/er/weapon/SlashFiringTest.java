package com.er.weapon;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.entity.SlashProjectile;
import com.er.gameasset.GreatswordAnimations;
import com.er.registry.ERItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class SlashFiringTest {
    @Test
    void holyGreatswordHeavyFiresOneSlashPerRelease() {
        MinecraftServer server = FMLLoader.startServer("Slasher");
        ServerLevel level = server.overworld();
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        ItemStack sword = new ItemStack(ERItems.DISMOUNTER.get());
        assertTrue(WeaponCoatings.apply(sword, "holy", level.getGameTime()));
        player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        var patch = EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class);
        patch.playAnimationSynchronized(GreatswordAnimations.HEAVY_ATTACK, 0);
        for (int i = 0; i < 12; i++) FMLLoader.tick(server);
        long slashes = 0;
        for (var e : level.getAllEntities()) if (e instanceof SlashProjectile) slashes++;
        assertEquals(1, slashes);
        assertFalse(WeaponCoatings.active(sword));
        FMLLoader.stopServer(server);
    }
}
