/*
 * Loads a bundled JSON roster once, when the class is initialised. It then answers three questions
 * by er_animations registry path: which weapons are unique ("retained"), which base-and-property
 * pairs may be smithed, and which retired ids are replaced when acquired. Items from other
 * namespaces map to an empty path.
 */
package com.er.weapon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class ElementalRoster {

    private static final Set<String> UNIQUE;
    private static final Set<String> SMITHING_PAIRS;
    private static final Map<String, String> REPLACEMENTS;

    static {
        Set<String> unique = new HashSet<>();
        Set<String> pairs = new HashSet<>();
        Map<String, String> replacements = new HashMap<>();
        try (InputStream stream = ElementalRoster.class
                .getResourceAsStream("/data/er_animations/roster/elemental.json")) {
            if (stream == null) throw new IllegalStateException("Missing elemental roster");
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (JsonElement value : root.getAsJsonArray("retained")) {
                JsonObject entry = value.getAsJsonObject();
                String id = entry.get("id").getAsString();
                if (!unique.add(id)) throw new IllegalStateException("Duplicate unique weapon " + id);
                // Builds keys of the form "baseId/property", the same shape that permitsSmithing
                // looks up.
                pairs.add(entry.get("baseId").getAsString() + "/" + entry.get("property").getAsString());
            }
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("retired").entrySet()) {
                if (unique.contains(entry.getKey())) {
                    throw new IllegalStateException("Retired unique weapon " + entry.getKey());
                }
                replacements.put(entry.getKey(), entry.getValue().getAsString());
            }
            // Rejecting chains guarantees that resolveAcquisition needs only one lookup to reach a
            // final item.
            for (String target : replacements.values()) {
                if (replacements.containsKey(target)) {
                    throw new IllegalStateException("Chained retirement " + target);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read elemental roster", e);
        }
        UNIQUE = Set.copyOf(unique);
        SMITHING_PAIRS = Set.copyOf(pairs);
        REPLACEMENTS = Map.copyOf(replacements);
    }

    private ElementalRoster() {
    }

    public static boolean isUnique(String registryPath) {
        return UNIQUE.contains(registryPath);
    }

    public static boolean isRetained(Item item) {
        return UNIQUE.contains(path(item));
    }

    public static boolean isRetired(Item item) {
        return REPLACEMENTS.containsKey(path(item));
    }

    public static boolean permitsSmithing(Item plainBase, WeaponProperty property) {
        if (property == null) return false;
        // A null property is refused. Non-elemental properties are always allowed, and elemental
        // ones only for listed base/property pairs.
        return !property.elemental() || SMITHING_PAIRS.contains(path(plainBase) + "/" + property.id());
    }

    public static boolean permitsCrafting(Item plainBase, WeaponProperty property) {
        return permitsSmithing(plainBase, property);
    }

    public static Item resolveAcquisition(Item item) {
        String replacement = REPLACEMENTS.get(path(item));
        if (replacement == null) return item;
        Item result = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("er_animations", replacement));
        // A replacement id with no registered item falls back to the original item.
        return result == null || result == Items.AIR ? item : result;
    }

    public static ItemStack resolveAcquisitionStack(ItemStack input) {
        // Null or empty input gives EMPTY. Otherwise the result is always a new stack: a copy, or
        // a transmuted copy that keeps the count.
        if (input == null || input.isEmpty()) return ItemStack.EMPTY;
        Item replacement = resolveAcquisition(input.getItem());
        ItemStack result = replacement == input.getItem()
                ? input.copy()
                : input.transmuteCopy(replacement, input.getCount());
        WeaponProperty property = WeaponProperties.get(input);
        // FRENZY and VELVET are always cleared. When the item was replaced, a non-elemental
        // property is set again and stamped on the new stack.
        if (property == WeaponProperty.FRENZY || property == WeaponProperty.VELVET) {
            WeaponProperties.set(result, null);
        } else if (replacement != input.getItem() && property != null && !property.elemental()) {
            WeaponProperties.set(result, property);
            MaterialProgression.stamp(result, property);
        }
        return result;
    }

    private static String path(Item item) {
        if (item == null) return "";
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        // Returns an empty path for null items and for ids outside er_animations.
        return id != null && "er_animations".equals(id.getNamespace()) ? id.getPath() : "";
    }
}
