// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.item.WeaponCategory: a kind of weapon (extendable by mods).
package yesman.epicfight.world.capabilities.item;

import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface WeaponCategory {
    ExtendableEnumManager<WeaponCategory> ENUM_MANAGER = new ExtendableEnumManager<>();

    int universalOrdinal();
}
