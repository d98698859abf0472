// Stand-in for FML's ModContainer: the loaded mod's id, its mod event bus and its configs, read from
// config/<modid>-<type>.toml under the game directory (the working directory) when registered.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() { return modId; }

    public IEventBus getEventBus() { return eventBus; }

    private final java.util.List<IConfigSpec> configs = new java.util.ArrayList<>();

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        // Every type's file is parsed at once from config/, SERVER included, while NeoForge reads
        // SERVER configs from the world's serverconfig folder when the server starts.
        configs.add(spec);
        // A missing file reads as empty: every value keeps its default.
        spec.acceptConfig(new TomlParser().parse(Path.of("config", String.format(Locale.ROOT, "%s-%s.toml", modId,
                type.name().toLowerCase(Locale.ROOT))), FileNotFoundAction.READ_NOTHING));
    }

    /** Stand-in only: the configs this mod registered. */
    public java.util.List<IConfigSpec> configs() { return configs; }
}
