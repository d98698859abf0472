// Stand-in for Epic Fight's yesman.epicfight.client.events.engine.RenderEngine: the item renderers by item (nothing is drawn).
package yesman.epicfight.client.events.engine;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

public class RenderEngine {
    private static final RenderEngine INSTANCE = new RenderEngine();
    private static final RenderItemBase BASE = new RenderItemBase(null);

    private final Map<Item, RenderItemBase> itemRendererMapByInstance = new HashMap<>();

    public static RenderEngine getInstance() {
        return INSTANCE;
    }

    /** Binds a renderer to an item (Epic Fight reads these from item skin files). */
    public void registerItemRenderer(Item item, RenderItemBase renderer) {
        itemRendererMapByInstance.put(item, renderer);
    }

    public RenderItemBase getItemRenderer(ItemStack stack) {
        return itemRendererMapByInstance.getOrDefault(stack.getItem(), BASE);
    }
}
