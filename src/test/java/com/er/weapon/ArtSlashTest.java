/*
 * Checks that ArtSlash spawns its own SlashProjectile entities when the arts mod is absent.
 * throwFor reports whether it threw, and fire with a full Spec adds one more slash. slashes counts
 * the slashes by scanning every entity in the level.
 */
package com.er.weapon;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.entity.SlashPalette;
import com.er.entity.SlashProjectile;
import com.er.entity.SlashShape;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLLoader;

class ArtSlashTest {
    private static long slashes(ServerLevel level) {
        long n = 0;
        // Only SlashProjectile instances count, so other entities in the level never change the
        // total.
        for (var e : level.getAllEntities()) if (e instanceof SlashProjectile) n++;
        return n;
    }

    @Test
    void withoutTheArtsModTheModsOwnSlashIsThrownAndFired() {
        MinecraftServer server = FMLLoader.startServer("Artist");
        ServerLevel level = server.overworld();
        ServerPlayer caster = server.getPlayerList().getPlayers().get(0);
        // An unknown element flies in the wind palette.
        assertTrue(ArtSlash.throwFor(caster, new Vec3(0, 1, 1), new Vec3(0, 0, 1), "plasma", Float.NaN, 3f, 1, 1,
                false, false));
        // This call differs in direction (zero), element, float and last flag. It throws nothing,
        // so the count stays at one.
        assertFalse(ArtSlash.throwFor(caster, new Vec3(0, 1, 1), Vec3.ZERO, "fire", 0f, 3f, 1, 1, false, true));
        assertEquals(1, slashes(level));
        FMLLoader.tick(server);
        // One tick later, the wind-palette slash has sent CLOUD particles.
        assertTrue(level.sentParticles.stream().anyMatch(p -> p.particle() == ParticleTypes.CLOUD));
        // The full Spec picks the frost palette, the spear shape and the remaining values
        // directly, and this adds a second slash.
        ArtSlash.fire(caster, new ArtSlash.Spec(1.5f, 1, 1, false, true, 1.15f, 1.5, 0.3, SlashPalette.FROST,
                SlashShape.SPEAR, 10, true));
        assertEquals(2, slashes(level));
        FMLLoader.stopServer(server);
    }
}
