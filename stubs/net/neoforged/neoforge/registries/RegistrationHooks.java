// Stand-in for NeoForge's registration phase: one RegisterEvent per registry on the mod bus, then
// every registry is frozen.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;

public final class RegistrationHooks {
    private RegistrationHooks() {}

    public static void fire(IEventBus modBus) {
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            modBus.post(new RegisterEvent(registry));
        }
        // Epic Fight, the other mod loaded, registers its attributes in this phase too.
        yesman.epicfight.registry.entries.EpicFightAttributes.MAX_STAMINA.value();
        BuiltInRegistries.REGISTRIES.forEach(Registry::freeze);
    }
}
