// Stand-in for Minecraft's net.minecraft.server.ServerAdvancementManager: the server's advancements by id.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    /** Stand-in for the data-pack reload: adds a loaded advancement. */
    public void add(AdvancementHolder advancement) {
        advancements.put(advancement.id(), advancement);
    }
}
