/*
 * Checks that a weapon art follows the wielded sword's school. A plain sword has no school, so its
 * stomp deals no damage. Once the stack's property component is "fiery", its school is FIRE.
 * Beginning the vacuum slash on the server then sets a "fiery" slash override for the local client
 * player, and the stomp hurts a nearby player and plays the sweep sound. Caster and foe are real
 * server players in one world.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.client.wake.SlashOverride;
import com.er.registry.ERDataComponents;
import com.er.registry.ERItems;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLLoader;

class ArtVariantsTest {
    @Test
    void fieryCasterStartsItsSlashWakeOnClientsAndItsStompHurtsWhatItReaches() {
        MinecraftServer server = FMLLoader.startServer("Pyro");
        ServerPlayer caster = server.getPlayerList().getPlayers().get(0);
        // The foe is placed 2 blocks along z from the origin so that the stomp can reach it.
        ServerPlayer foe = server.getPlayerList().placeNewPlayer("Foe");
        foe.setPos(0, 0, 2);
        ItemStack sword = new ItemStack(ERItems.DISMOUNTER.get());
        caster.setItemInHand(InteractionHand.MAIN_HAND, sword);
        // A plain weapon has no school, so it casts nothing.
        ArtVariants.fire(caster, ArtVariants.ArtSlot.STOMP);
        assertEquals(foe.getMaxHealth(), foe.getHealth());
        // Setting the stack's property component to "fiery" is what gives the weapon a school.
        sword.set(ERDataComponents.PROPERTY.get(), "fiery");
        assertEquals(ArtVariants.ArtSchool.FIRE, ArtVariants.schoolOf(caster));
        ArtVariants.begin(caster, ArtVariants.ArtSlot.VACUUM_SLASH);
        // Begun on the server, the art leaves an override for the local client player, looked up
        // through SlashOverride.get.
        assertEquals("fiery", SlashOverride.get(Minecraft.getInstance().player).wakeKey());
        ArtVariants.fire(caster, ArtVariants.ArtSlot.STOMP);
        assertTrue(foe.getHealth() < foe.getMaxHealth());
        assertTrue(server.overworld().playedSounds.stream().anyMatch(s -> s.sound() == SoundEvents.PLAYER_ATTACK_SWEEP));
        FMLLoader.stopServer(server);
    }
}
