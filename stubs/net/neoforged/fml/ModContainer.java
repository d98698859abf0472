// Stand-in for FML's ModContainer: the loaded mod's id and its mod event bus.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() { return modId; }

    public IEventBus getEventBus() { return eventBus; }

    private final java.util.List<ModConfigSpec> configs = new java.util.ArrayList<>();

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.add(spec);
        spec.afterReload();
    }

    /** Stand-in only: the configs this mod registered. */
    public java.util.List<ModConfigSpec> configs() { return configs; }
}
