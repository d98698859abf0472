// Stand-in for NeoForge's RegisterGuiLayersEvent: the mod-bus event that orders HUD layers.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    /** A layer with its id, in drawing order. */
    public record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) {}

    private final List<NamedLayer> layers;

    public RegisterGuiLayersEvent(List<NamedLayer> layers) { this.layers = layers; }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        int index = -1;
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).name().equals(other)) index = i;
        }
        if (index < 0) throw new IllegalArgumentException("Unknown GUI layer " + other);
        layers.add(index + 1, new NamedLayer(id, layer));
    }

    /** The vanilla layers, in drawing order; their own drawing is not stood in. */
    public static List<NamedLayer> vanilla() {
        List<NamedLayer> layers = new ArrayList<>();
        for (ResourceLocation id : List.of(net.neoforged.neoforge.client.gui.VanillaGuiLayers.PLAYER_HEALTH,
                net.neoforged.neoforge.client.gui.VanillaGuiLayers.FOOD_LEVEL)) {
            // Only two vanilla layers are listed, each drawing nothing; NeoForge lists every
            // vanilla HUD layer, so registerAbove any other vanilla id throws here.
            layers.add(new NamedLayer(id, (graphics, delta) -> {}));
        }
        return layers;
    }
}
