// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.item.WeaponCategory: a kind of weapon (extendable by mods).
package yesman.epicfight.world.capabilities.item;

public interface WeaponCategory {
}
