/*
 * Holds an immutable table of roster weapons parsed from a bundled JSON resource during static
 * initialisation. The static block reads the weapons array, parses each entry, rejects repeated
 * runtime ids and freezes both the ordered list and the id map. Lookups by item go through the
 * item registry key and accept only the er_animations namespace. Because loading happens in the
 * class initialiser, any failure surfaces as an initialisation error the first time the class is
 * touched, and the class stays unusable afterwards.
 */
package com.er.weapon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * The weapon roster: per er_animations item, its family, blade reach, Somber enhancement package
 * and default weapon art. Loaded once from the bundled JSON at class initialisation; a missing
 * file or a bad entry throws, as ElementalRoster does.
 */
public final class WeaponRoster {

    /**
     * One roster weapon. runtimeId is the item's er_animations path; powers are
     * LegendaryEnhancements.Power names, read as a Somber package when somber is set.
     */
    public record Definition(String runtimeId, String family, double reach, boolean somber,
                             List<String> powers, String art, boolean temporaryArt,
                             boolean leontielHeavies) {}

    /**
     * Kept in file order, so all() lists weapons as the JSON does.
     */
    private static final List<Definition> ALL;
    /**
     * Keyed by runtimeId, which is the item path without its namespace.
     */
    private static final Map<String, Definition> BY_ID;

    static {
        List<Definition> all = new ArrayList<>();
        Map<String, Definition> byId = new HashMap<>();
        try (InputStream stream = WeaponRoster.class
                .getResourceAsStream("/data/er_animations/roster/weapons.json")) {
            // getResourceAsStream returns null instead of throwing when the resource is absent, so
            // that case is turned into an error here.
            if (stream == null) throw new IllegalStateException("Missing weapon roster");
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (JsonElement value : root.getAsJsonArray("weapons")) {
                Definition definition = parse(value.getAsJsonObject());
                // put returns the earlier definition for a repeated id, so a second entry with the
                // same runtimeId stops loading instead of quietly replacing the first.
                if (byId.put(definition.runtimeId(), definition) != null) {
                    throw new IllegalStateException("Duplicate roster weapon " + definition.runtimeId());
                }
                all.add(definition);
            }
        } catch (IOException e) {
            // The checked exception is wrapped in an unchecked one, because a static initialiser
            // cannot throw checked exceptions.
            throw new IllegalStateException("Cannot read weapon roster", e);
        }
        // Immutable copies, so nothing that gets all() can change the roster.
        ALL = List.copyOf(all);
        BY_ID = Map.copyOf(byId);
    }

    private WeaponRoster() {
    }

    private static Definition parse(JsonObject entry) {
        String id = entry.get("runtimeId").getAsString();
        double reach = entry.get("reach").getAsDouble();
        // The reach sizes the blade collider, so it must be positive.
        if (!(reach > 0.0)) throw new IllegalStateException("Roster weapon " + id + " needs a positive reach");
        List<String> powers = new ArrayList<>();
        // valueOf throws for an unknown power name, which fails the whole load.
        for (JsonElement power : entry.getAsJsonArray("powers")) {
            // Checked now, so LegendaryEnhancements.slots can never meet an unknown name.
            powers.add(LegendaryEnhancements.Power.valueOf(power.getAsString()).name());
        }
        // Every field is required; a missing one fails here like a bad value.
        return new Definition(id, entry.get("family").getAsString(), reach,
                entry.get("somber").getAsBoolean(), List.copyOf(powers),
                entry.get("art").getAsString(), entry.get("temporaryArt").getAsBoolean(),
                entry.get("leontielHeavies").getAsBoolean());
    }

    /** The roster entry of an er_animations item, or null when the item is not in the roster. */
    public static Definition get(Item item) {
        if (item == null) return null;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        // An item from another namespace never matches, even when its path equals a roster id. A
        // path missing from the map gives null.
        return id != null && "er_animations".equals(id.getNamespace()) ? BY_ID.get(id.getPath()) : null;
    }

    /** Every roster entry, in file order. */
    public static List<Definition> all() {
        return ALL;
    }

    /** Whether the item's heavy attacks come from the Leontiel set rather than its own heavies. */
    public static boolean usesLeontielHeavies(Item item) {
        Definition definition = get(item);
        // An item outside the roster counts as not using them.
        return definition != null && definition.leontielHeavies();
    }
}
