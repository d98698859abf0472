// Stand-in for NeoForge's ItemTooltipEvent: fired after a stack's tooltip lines are built.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class ItemTooltipEvent extends Event {
    private final ItemStack stack;
    private final List<Component> toolTip;
    /**
     * Kept without the getEntity() that NeoForge's event offers.
     */
    private final Player entity;

    public ItemTooltipEvent(ItemStack stack, Player entity, List<Component> toolTip) {
        this.stack = stack;
        this.entity = entity;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() { return stack; }
    public List<Component> getToolTip() { return toolTip; }
}
