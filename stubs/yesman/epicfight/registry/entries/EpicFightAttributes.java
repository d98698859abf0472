// Stand-in for Epic Fight's yesman.epicfight.registry.entries.EpicFightAttributes: Epic Fight's entity attributes.
package yesman.epicfight.registry.entries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.neoforge.registries.DeferredHolder;

public final class EpicFightAttributes {
    private EpicFightAttributes() {}

    public static final DeferredHolder<Attribute, Attribute> MAX_STAMINA = DeferredHolder.create(Registries.ATTRIBUTE,
            ResourceLocation.fromNamespaceAndPath("epicfight", "stamina"));

    static {
        // Registers on class load, unlike Epic Fight, which registers through a DeferredRegister.
        Registry.register(BuiltInRegistries.ATTRIBUTE, MAX_STAMINA.getId(),
                new Attribute("attribute.name.epicfight.stamina", 15.0, 0.0, 1024.0));
    }
}
