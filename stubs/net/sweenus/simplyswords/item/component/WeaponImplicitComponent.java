// Stand-in for Simply Swords' net.sweenus.simplyswords.item.component.WeaponImplicitComponent: a
// weapon's built-in effect; here its bleed chance in percent.
package net.sweenus.simplyswords.item.component;

public record WeaponImplicitComponent(int bleedChance) {
}
