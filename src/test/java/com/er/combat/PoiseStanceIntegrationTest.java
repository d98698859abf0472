package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.epicfightaddon.api.ExternalHitPoise;
import com.epicfightaddon.api.PoiseAttackMultipliers;
import com.epicfightaddon.api.StanceAttackMultipliers;
import com.er.gameasset.GreatswordAnimations;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLLoader;

class PoiseStanceIntegrationTest {
    @Test
    void commonSetupRegistersMultipliersAndExternalHitsWearPoise() {
        MinecraftServer server = FMLLoader.startServer("Poised");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        assertTrue(PoiseStanceIntegration.isLoaded());
        var airHeavy = GreatswordAnimations.AIR_HEAVY;
        assertEquals(2.0, PoiseAttackMultipliers.multiplier(player, airHeavy.get(), airHeavy.registryName()), 1e-9);
        var auto2 = GreatswordAnimations.AUTO2;
        assertEquals(0.72, PoiseAttackMultipliers.multiplier(player, auto2.get(), auto2.registryName()), 1e-9);
        assertEquals(1.0, StanceAttackMultipliers.multiplier(player, auto2.get(), auto2.registryName()), 1e-9);

        ServerPlayer target = new ServerPlayer(server.overworld(), "Target");
        double attack = player.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        PoiseStanceIntegration.externalHit(target, player, 2.0, 0.5);
        assertEquals(ExternalHitPoise.POOL - 2.0 * attack, ExternalHitPoise.poise(target), 1e-9);
        assertEquals(ExternalHitPoise.POOL - 0.5 * attack, ExternalHitPoise.stance(target), 1e-9);
        FMLLoader.stopServer(server);
    }
}
