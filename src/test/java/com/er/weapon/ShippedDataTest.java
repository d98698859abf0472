/*
 * Checks that the assets shipped with the mod cover everything it registers under the
 * er_animations namespace. Every particle type needs a client provider, a particle JSON and a PNG
 * for each texture that JSON lists. Every item, mob effect and key mapping (both its name and its
 * category) needs an en_us entry. Missing names are gathered into one list and compared with an
 * empty list, so a failure shows all absent keys at once. The json helper reads from the test
 * classpath and fails on a missing file.
 */
package com.er.weapon;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLLoader;

class ShippedDataTest {
    @Test
    void clientHasAProviderDefinitionTexturesAndNameForWhatTheModRegisters() throws IOException {
        FMLLoader.load();
        for (ResourceLocation id : BuiltInRegistries.PARTICLE_TYPE.keySet()) {
            if (!id.getNamespace().equals("er_animations")) continue;
            assertTrue(Minecraft.getInstance().particleEngine.providers.containsKey(id), id + " has no provider");
            for (JsonElement texture : json("particles/" + id.getPath() + ".json").getAsJsonArray("textures")) {
                // A sprite id ns:name maps to /assets/ns/textures/particle/name.png. An id written
                // without a namespace parses as minecraft, so its PNG is sought under the
                // minecraft assets.
                ResourceLocation sprite = ResourceLocation.parse(texture.getAsString());
                assertNotNull(ShippedDataTest.class.getResource("/assets/" + sprite.getNamespace()
                        + "/textures/particle/" + sprite.getPath() + ".png"), sprite + " of " + id);
            }
        }
        List<String> keys = new ArrayList<>();
        BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals("er_animations"))
                .forEach(id -> keys.add(BuiltInRegistries.ITEM.get(id).getDescriptionId()));
        BuiltInRegistries.MOB_EFFECT.keySet().stream().filter(id -> id.getNamespace().equals("er_animations"))
                .forEach(id -> keys.add("effect.er_animations." + id.getPath()));
        for (KeyMapping key : Minecraft.getInstance().options.keyMappings) {
            // Both the mapping's name and its category must be translated. A category shared by
            // several mappings is added once per mapping, which only repeats the same check.
            if (key.getName().startsWith("key.er_animations.")) List.of(key.getName(), key.getCategory()).forEach(keys::add);
        }
        JsonObject names = json("lang/en_us.json");
        // Because the comparison is against an empty list, the failure message prints every
        // untranslated key, not just the first one.
        assertEquals(List.of(), keys.stream().filter(key -> !names.has(key)).toList());
    }

    private static JsonObject json(String asset) throws IOException {
        // Try-with-resources closes the stream. assertNotNull fails with the asset path before
        // parsing is attempted, and getAsJsonObject throws if the file's top level is not a JSON
        // object.
        try (InputStream in = ShippedDataTest.class.getResourceAsStream("/assets/er_animations/" + asset)) {
            assertNotNull(in, asset);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
