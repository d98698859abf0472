// Stand-in for Epic Fight's yesman.epicfight.api.event.IdentifierProvider: the owner id listeners are registered under.
package yesman.epicfight.api.event;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface IdentifierProvider {
    ResourceLocation getId();

    static IdentifierProvider constant(ResourceLocation id) {
        return () -> id;
    }
}
