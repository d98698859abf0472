// Stand-in for Minecraft's net.minecraft.server.ServerAdvancementManager: the server's advancements by id,
// read from the data packs' data/<namespace>/advancement/**.json, each kept only when NeoForge's
// "neoforge:conditions" all hold (as NeoForge's conditional loading does).
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    /** The data-pack reload: replaces the advancements with those of {@code jsons} whose conditions hold. */
    public void apply(Map<ResourceLocation, JsonElement> jsons) {
        advancements.clear();
        jsons.forEach((id, json) -> {
            JsonObject object = json.getAsJsonObject();
            if (object.has("neoforge:conditions")) {
                for (JsonElement condition : object.getAsJsonArray("neoforge:conditions")) {
                    // Only mod_loaded is read here; any other condition type leaves the file out.
                    JsonObject c = condition.getAsJsonObject();
                    if (!"neoforge:mod_loaded".equals(c.get("type").getAsString())
                            || !ModList.get().isLoaded(c.get("modid").getAsString())) return;
                }
            }
            // Only the criterion names are kept in this stub; Minecraft decodes the whole
            // advancement, with its parent, display, rewards and requirements.
            advancements.put(id, new AdvancementHolder(id,
                    new Advancement(List.copyOf(object.getAsJsonObject("criteria").keySet()))));
        });
    }
}
