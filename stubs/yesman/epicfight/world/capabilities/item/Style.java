// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.item.Style: a way of holding a weapon (extendable by mods).
package yesman.epicfight.world.capabilities.item;

import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface Style {
    ExtendableEnumManager<Style> ENUM_MANAGER = new ExtendableEnumManager<>();

    int universalOrdinal();

    boolean canUseOffhand();
}
