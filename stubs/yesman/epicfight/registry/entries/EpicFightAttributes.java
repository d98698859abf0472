// Stand-in for Epic Fight's yesman.epicfight.registry.entries.EpicFightAttributes: Epic Fight's entity attributes.
package yesman.epicfight.registry.entries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class EpicFightAttributes {
    private EpicFightAttributes() {}

    public static final Holder<Attribute> MAX_STAMINA = Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE,
            ResourceLocation.fromNamespaceAndPath("epicfight", "staminar"),
            new Attribute("attribute.name.epicfight.staminar", 15.0, 0.0, 1024.0));
}
