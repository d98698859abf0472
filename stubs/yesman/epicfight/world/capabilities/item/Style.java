// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.item.Style: a way of holding a weapon (extendable by mods).
package yesman.epicfight.world.capabilities.item;

import yesman.epicfight.api.utils.ExtensibleEnum;
import yesman.epicfight.api.utils.ExtensibleEnumManager;

public interface Style extends ExtensibleEnum {
    ExtensibleEnumManager<Style> ENUM_MANAGER = new ExtensibleEnumManager<>();

    boolean canUseOffhand();
}
