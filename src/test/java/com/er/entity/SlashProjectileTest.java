/*
 * Fires two slash projectiles on a started server. The spear moves 1.5 blocks per tick along z
 * toward foes at z 3 and 4.5, so after three ticks it would have reached both; the far one staying
 * whole shows it stops at the first. A crescent with a set life shows how long it lasts.
 */
package com.er.entity;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.epicfightaddon.api.ExternalHitPoise;
import com.er.particle.ERParticles;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLLoader;

class SlashProjectileTest {
    @Test
    void spearHitsTheNearestFoeOnlyPullsItAndSparksWhileTheCasterIsSpared() {
        MinecraftServer server = FMLLoader.startServer("Caster");
        ServerLevel level = server.overworld();
        ServerPlayer caster = server.getPlayerList().getPlayers().get(0);
        ServerPlayer near = server.getPlayerList().placeNewPlayer("Near");
        ServerPlayer far = server.getPlayerList().placeNewPlayer("Far");
        near.setPos(0, 0, 3);
        far.setPos(0, 0, 4.5);
        SlashProjectile spear = new SlashProjectile(level, caster, (byte) 0, (byte) 1, SlashPalette.HOLY,
                SlashShape.SPEAR, 6f).withPoise(1, 1).withGravityPull();
        spear.setPos(0, 1, 0);
        spear.setDeltaMovement(new Vec3(0, 0, 1.5));
        assertTrue(level.addFreshEntity(spear));
        for (int i = 0; i < 3; i++) FMLLoader.tick(server);
        // The near foe loses exactly the 6 damage, and the caster takes nothing.
        assertEquals(near.getMaxHealth() - 6, near.getHealth(), 1e-4);
        assertEquals(far.getMaxHealth(), far.getHealth());
        assertEquals(caster.getMaxHealth(), caster.getHealth());
        // withPoise cut into the near foe's stance, and withGravityPull sent it back toward the
        // caster.
        assertTrue(ExternalHitPoise.stance(near) < ExternalHitPoise.POOL);
        assertTrue(near.getDeltaMovement().z < 0, "pulled toward the caster");
        // sentParticles records what the level sent, so a holy spark shows that the hit spawned
        // its particle.
        assertTrue(level.sentParticles.stream().anyMatch(p -> p.particle() == ERParticles.SLASH_HOLY_SPARK.get()));
        assertTrue(spear.isRemoved(), "a spear stops at its one foe");

        SlashProjectile crescent = new SlashProjectile(level, caster, (byte) 1, (byte) 0, SlashPalette.FIRE,
                SlashShape.CRESCENT, 2f).withLife(4);
        crescent.setDeltaMovement(new Vec3(0, 0, -1));
        level.addFreshEntity(crescent);
        // With a life of 4 it is still present after four ticks and removed on the fifth.
        for (int i = 0; i < 4; i++) FMLLoader.tick(server);
        assertFalse(crescent.isRemoved());
        FMLLoader.tick(server);
        assertTrue(crescent.isRemoved(), "gone after its life");
        FMLLoader.stopServer(server);
    }
}
