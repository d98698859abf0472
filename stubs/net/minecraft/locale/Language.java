// Stand-in for Minecraft's net.minecraft.locale.Language: the active translation table, by default the
// resource packs' en_us.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;

/**
 * Merges the en_us of every namespace and never switches language, unlike the game, whose default
 * holds only its own en_us.
 */
public abstract class Language {
    private static volatile Language instance = english();

    /** en_us of every resource pack (assets/<namespace>/lang/en_us.json on the classpath). */
    private static Language english() {
        Map<String, String> table = new HashMap<>();
        SimpleJsonResourceReloadListener.scan("assets", "lang").forEach((id, json) -> {
            if (id.getPath().equals("en_us")) json.getAsJsonObject().entrySet()
                    .forEach(entry -> table.put(entry.getKey(), entry.getValue().getAsString()));
        });
        return new Language() {
            @Override
            public String getOrDefault(String key, String defaultValue) {
                return table.getOrDefault(key, defaultValue);
            }

            @Override
            public boolean has(String key) {
                return table.containsKey(key);
            }
        };
    }

    public static Language getInstance() {
        return instance;
    }

    public abstract String getOrDefault(String key, String defaultValue);

    public abstract boolean has(String key);
}
