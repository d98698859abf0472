/*
 * Checks when the greatsword heavy attack fires a SlashProjectile. A holy coating makes an
 * ordinary weapon fire one and is used up doing so; a plain weapon fires none; the signature dark
 * moon greatsword fires one without any coating. heavyWith puts the weapon in the first player's
 * main hand, plays the heavy animation on that player's patch, ticks twenty times and counts the
 * slash entities left in the overworld. Each test sets the server field before calling heavyWith
 * and stops the server at its end.
 */
package com.er.weapon;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.entity.SlashProjectile;
import com.er.gameasset.GreatswordAnimations;
import com.er.registry.ERItems;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

class SlashFiringTest {
    /**
     * Assigned by each test. heavyWith dereferences it and throws a NullPointerException if it
     * runs first.
     */
    private MinecraftServer server;

    /** Plays the charged heavy through to its end and counts the slashes in the level. */
    private long heavyWith(ItemStack weapon) {
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        player.setItemInHand(InteractionHand.MAIN_HAND, weapon);
        EpicFightCapabilities.getEntityPatch(player, LivingEntityPatch.class)
                .playAnimationSynchronized(GreatswordAnimations.HEAVY_ATTACK, 0);
        for (int i = 0; i < 20; i++) FMLLoader.tick(server);
        long n = 0;
        // The count covers every SlashProjectile in the level, including ones left by earlier
        // heavyWith calls on the same server.
        for (var e : server.overworld().getAllEntities()) if (e instanceof SlashProjectile) n++;
        return n;
    }

    @Test
    void holyCoatedHeavyFiresOneSlashAndSpendsTheCoating() {
        server = FMLLoader.startServer("Slasher");
        ItemStack sword = new ItemStack(ERItems.DISMOUNTER.get());
        // apply must report success, or the count below would be testing an uncoated sword.
        assertTrue(WeaponCoatings.apply(sword, "holy", server.overworld().getGameTime()));
        assertEquals(1, heavyWith(sword));
        // Firing the slash spends the coating, so active reports false afterwards.
        assertFalse(WeaponCoatings.active(sword));
        FMLLoader.stopServer(server);
    }

    @Test
    void plainWeaponsFireNothingWhileASignatureFiresUncoated() {
        server = FMLLoader.startServer("Signer");
        assertEquals(0, heavyWith(new ItemStack(ERItems.DISMOUNTER.get())));
        // This runs on the same server as the call above. Since that call left 0 slashes, the 1
        // counted here is the signature weapon's own.
        assertEquals(1, heavyWith(new ItemStack(ERItems.DARK_MOON_GREATSWORD.get())));
        FMLLoader.stopServer(server);
    }
}
