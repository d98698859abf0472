/*
 * Tests the mod's link to the external poise and stance API. The first test checks the multipliers
 * registered for greatsword clips and how an external hit lowers a target's poise and stance
 * pools. The second test loads the mod and the API again through a child-first class loader that
 * cannot find `PoiseAttackMultipliers`. There, the integration must switch itself off during
 * registration and print its warning to standard error.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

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
        // The air heavy doubles poise damage, while AUTO2 scales poise by 0.72 and leaves stance
        // at 1.0.
        assertEquals(2.0, PoiseAttackMultipliers.multiplier(player, airHeavy.get(), airHeavy.registryName()), 1e-9);
        var auto2 = GreatswordAnimations.AUTO2;
        assertEquals(0.72, PoiseAttackMultipliers.multiplier(player, auto2.get(), auto2.registryName()), 1e-9);
        assertEquals(1.0, StanceAttackMultipliers.multiplier(player, auto2.get(), auto2.registryName()), 1e-9);

        ServerPlayer target = new ServerPlayer(server.overworld(), "Target");
        double attack = player.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        // The hit is scaled by the attacker's attack damage attribute. Poise drops by 2.0 × attack
        // and stance by 0.5 × attack, both from POOL.
        PoiseStanceIntegration.externalHit(target, player, 2.0, 0.5);
        assertEquals(ExternalHitPoise.POOL - 2.0 * attack, ExternalHitPoise.poise(target), 1e-9);
        assertEquals(ExternalHitPoise.POOL - 0.5 * attack, ExternalHitPoise.stance(target), 1e-9);
        FMLLoader.stopServer(server);
    }

    @Test
    void anApiLackingAClassTurnsTheIntegrationOffWithItsWarning() throws Exception {
        FMLLoader.load();
        ClassLoader parent = getClass().getClassLoader();
        // Loads the mod and the API afresh, child first, without PoiseAttackMultipliers.
        ClassLoader isolated = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("com.er.") && !name.startsWith("com.epicfightaddon.")) return super.loadClass(name, resolve);
                // Holds the per-name loading lock and returns a class already defined here.
                // Defining the same name twice in one loader would fail.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> done = findLoadedClass(name);
                    if (done != null) return done;
                    // `PoiseAttackMultipliers` gets a null stream, so it raises
                    // ClassNotFoundException like any class file the parent cannot find.
                    try (InputStream in = name.endsWith(".PoiseAttackMultipliers") ? null
                            : parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        if (in == null) throw new ClassNotFoundException(name);
                        byte[] code = in.readAllBytes();
                        return defineClass(name, code, 0, code.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        // The isolated copy is a different class from the test's `PoiseStanceIntegration`, so it
        // can only be called through reflection.
        Class<?> integration = isolated.loadClass(PoiseStanceIntegration.class.getName());
        // It reports itself loaded before registration, because the missing class has not been
        // touched yet.
        assertEquals(true, integration.getMethod("isLoaded").invoke(null));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is swapped for a buffer while registration runs and put back in
        // `finally`, even if the call throws.
        System.setErr(new PrintStream(log, true));
        try {
            integration.getMethod("registerFlatMultipliers").invoke(null);
        } finally {
            System.setErr(err);
        }
        assertEquals(false, integration.getMethod("isLoaded").invoke(null));
        // The log is passed as the failure message, so a failing run shows what was printed.
        assertTrue(log.toString().contains("rejected this mod's poise/stance registration"), log.toString());
    }
}
