/*
 * Loads the game without the optional mods and checks each bridge's fallback: projectile throws
 * report false, casts run the supplied fallback, and the damage helpers do plain arithmetic.
 */
package com.er.compat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.entity.SlashPalette;

import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLLoader;

class OptionalModBridgesTest {
    @Test
    void withoutTheirModsTheBridgesTakeTheirFallbacks() {
        FMLLoader.load();
        Vec3 ahead = new Vec3(0, 0, 1);
        assertFalse(ArtsSpear.throwMarble(null, SlashPalette.FIRE, Vec3.ZERO, ahead, true, 4f));
        assertFalse(ArtsSpear.throwWeaponMarble(null, SlashPalette.FIRE, Vec3.ZERO, ahead, false, 4f));
        assertFalse(ArtsArc.throwCrescent(null, SlashPalette.HOLY, Vec3.ZERO, ahead, 90f, 4f));
        assertFalse(ArtsArc.throwWeaponCrescent(null, SlashPalette.HOLY, Vec3.ZERO, ahead, 90f, 4f));
        // A one-element array lets the lambdas count their calls; after two casts it holds 2, so
        // each cast calls the supplier once and returns its answer.
        int[] flights = {0};
        assertTrue(PropertyProjectileImpact.cast(100, 5, () -> ++flights[0] > 0));
        assertFalse(PropertyProjectileImpact.cast(100, 5, () -> ++flights[0] < 0));
        assertEquals(2, flights[0]);
        assertEquals(1f, StatusScaling.factor(25));
        assertEquals(15f, DamageBonusLink.apply(null, 10f, 2, 0.5));
        assertEquals(0.5f, DamageBonusLink.apply(null, 10f, 3, 2.0), 1e-5);
        // A NaN factor leaves 10 unchanged; a flat bonus of 2 gives 12, while a negative bonus is
        // ignored.
        assertEquals(10f, DamageBonusLink.apply(null, 10f, 2, Double.NaN));
        assertEquals(12f, DamageBonusLink.addFlatWeaponDamage(null, 10f, 2f));
        assertEquals(10f, DamageBonusLink.addFlatWeaponDamage(null, 10f, -1f));
    }
}
