/*
 * Registers the common config against a file written just beforehand. It checks that an in-range
 * override takes effect and that an out-of-range value keeps its default, then registers again
 * with no file to see the defaults come back.
 */
package com.er.config;

import static com.er.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLLoader;

class ConfigFileTest {
    @Test
    void registeringReadsTheFileAndAMissingFileKeepsDefaults() throws Exception {
        FMLLoader.load();
        Path file = Path.of("config", "er_config_test-common.toml");
        Files.createDirectories(file.getParent());
        // 150 is out of range for tachi_attack_damage; the list entry sets uchigatana's damage to
        // 12, which reads back below as a base_attack_damage modifier of 11.
        Files.writeString(file, "[weapons]\ntachi_attack_damage = 150.0\nattack_damage = [\"er_animations:uchigatana=12\"]\n");
        ModContainer container = new ModContainer("er_config_test", BusBuilder.builder().build());
        try {
            container.registerConfig(ModConfig.Type.COMMON, ERConfig.SPEC);
        } finally {
            // The file is deleted in finally, so the second registration finds no file.
            Files.delete(file);
        }
        assertEquals(11, amount(stack("uchigatana").getAttributeModifiers(), "base_attack_damage"), 1e-6);
        // Out of range: the default stays.
        assertEquals(7, ERConfig.tachiAttackDamage(), 1e-6);
        container.registerConfig(ModConfig.Type.COMMON, ERConfig.SPEC);
        assertEquals(7, amount(stack("uchigatana").getAttributeModifiers(), "base_attack_damage"), 1e-6);
    }
}
