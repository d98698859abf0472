package com.er.weapon;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.combat.RollTimingBridge;

class AssemblyAssignmentTest {
    @Test
    void foreignMeleeFamilies() {
        assertEquals("milady", AssemblyAssignment.family("simplyswords:iron_longsword", "iron_longsword", 1.6));
        assertEquals("halberd", AssemblyAssignment.family("x:iron_glaive", "iron_glaive", 1.0));
        assertEquals("katana", AssemblyAssignment.family("x:katana", "Katana", 1.6));
        assertEquals("great_katana", AssemblyAssignment.family("x:odachi", "odachi", 1.4));
        assertEquals("heavy_thrusting_sword", AssemblyAssignment.family("x:estoc", "estoc", 1.2999999523));
        assertEquals("colossal_weapon", AssemblyAssignment.family("x:maul", "maul", 0.8));
        assertEquals("greataxe", AssemblyAssignment.family("x:knife", "knife", 1.0));
        assertEquals("axe", AssemblyAssignment.family("x:hatchet", "hatchet", 1.6));
        assertEquals("greatsword", AssemblyAssignment.family("x:claymore", "claymore", 1.0));
        assertEquals("dagger", AssemblyAssignment.family("x:dirk", "dirk", 2.0));
        assertEquals("sword", AssemblyAssignment.family("x:stick", "", 1.6));
    }

    @Test
    void rollTimingBridgeFallsBackWithoutItsApi() {
        assertTrue(RollTimingBridge.jumpAllowed(null, 0.5f, false, true));
        assertFalse(RollTimingBridge.jumpAllowed(null, 0.5f, true, false));
        assertFalse(RollTimingBridge.secondaryBlocked(null));
    }
}
