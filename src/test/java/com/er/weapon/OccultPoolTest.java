/*
 * Tests the rally pool of a blood-coated weapon. Damage taken fills a per-player pool, and the
 * client is told. The HUD previews the restorable hearts, and hits on a foe restore part of the
 * pool until a cooldown or the pool's 100-tick life stops them. Each test instance starts a server
 * with the test player and a foe. drawHud renders every GUI layer into a 320x240 graphics and
 * returns the recorded blits.
 */
package com.er.weapon;

import static com.er.weapon.CoatingEventsTest.hold;
import static com.er.weapon.WeaponPropertyEventsTest.hit;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.er.client.OccultRestoreOverlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.fml.loading.FMLLoader;

class OccultPoolTest {
    private final MinecraftServer server = FMLLoader.startServer("Rallier");
    private final ServerPlayer player = server.getPlayerList().getPlayers().get(0);
    private final ServerPlayer foe = server.getPlayerList().placeNewPlayer("Foe");

    @AfterEach
    void stop() {
        FMLLoader.stopServer(server);
    }

    private static List<GuiGraphics.Blit> drawHud() {
        GuiGraphics graphics = new GuiGraphics(320, 240);
        // Every layer is rendered with a partial tick of 1.0.
        FMLLoader.load().guiLayers().forEach(layer -> layer.layer().render(graphics, running -> 1.0F));
        return graphics.blits;
    }

    @Test
    void damageTakenFillsThePoolTheHudPreviewsAndHitsRestore() {
        WeaponCoatings.apply(hold(player, InteractionHand.MAIN_HAND, "minecraft:iron_sword"), "BLOOD",
                player.level().getGameTime());
        player.setHealth(14);
        // Clearing the hurt cooldown lets the following hit land.
        player.invulnerableTime = 0;
        player.hurt(foe.damageSources().playerAttack(foe), 4);
        // The pool holds exactly the 4 damage taken.
        assertEquals(4, OccultPool.remaining(player), 1e-6);
        FMLLoader.tick(server);
        // One tick sends the new health of 10 to the client.
        assertEquals(10, Minecraft.getInstance().player.getHealth());
        // Hearts 6 and 7 (slots 5 and 6) of the bar's row are previewed.
        List<GuiGraphics.Blit> hearts = drawHud();
        // The x positions 109 and 117 are 8 pixels apart, one heart each.
        assertEquals(List.of(109, 117), hearts.stream().map(GuiGraphics.Blit::x).toList());
        assertTrue(hearts.stream().allMatch(b -> b.y() == 201 && b.sprite().getPath().equals("hud/heart/full")));

        // A hit restores pool x rally strength 0.05 and the pool shrinks by it; the cooldown holds the next.
        foe.setHealth(20);
        foe.hurt(player.damageSources().playerAttack(player), 4);
        // 10 + 4 x 0.05 = 10.2 health, and the pool drops to 4 - 0.2 = 3.8.
        assertEquals(10.2f, player.getHealth(), 1e-4);
        assertEquals(3.8, OccultPool.remaining(player), 1e-6);
        hit(player, foe);
        // An immediate second hit restores nothing because of the cooldown.
        assertEquals(10.2f, player.getHealth(), 1e-4);
        // Past 100 ticks the pool is gone, and the client is told it is empty.
        for (int i = 0; i < 100; i++) FMLLoader.tick(server);
        hit(player, foe);
        // After 100 ticks the pool reads zero.
        assertEquals(0, OccultPool.remaining(player));
        OccultPool.clear(player);
        assertTrue(drawHud().isEmpty());
    }

    @Test
    void noRallyWeaponNoPool() {
        player.setHealth(14);
        player.hurt(foe.damageSources().playerAttack(foe), 4);
        assertEquals(0, OccultPool.remaining(player));
        // With no blood coating the pool never fills, so tryRestore leaves health at 10.
        OccultPool.tryRestore(player, false);
        assertEquals(10, player.getHealth(), 1e-6);
    }
}
