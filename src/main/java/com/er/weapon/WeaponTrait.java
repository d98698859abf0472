/*
 * Lists the weapon weight traits with their display data and combat numbers; each constant passes
 * fixed values to its constructor.
 */
package com.er.weapon;

import com.er.status.StatusType;

/**
 * Weight traits of the mod's melee weapons. A trait's flat damage is part of the weapon's base
 * attack damage; LegendaryBalance takes it out again when the trait is retired.
 */
public enum WeaponTrait {
    /** Arguments are id, RGB colour, flat damage, stamina bonus, buildup status (null for none) and buildup amount. */
    HEAVY("heavy", 0xA08C6E, 1.0f, -2.0f, null, 0.0f),
    /**
     * LIGHT adds no damage and raises max stamina by 2. Neither trait has a status buildup, so
     * buildupType is null and buildupAmount is 0 for both.
     */
    LIGHT("light", 0xBFE3F2, 0.0f, 2.0f, null, 0.0f);

    private final String id;
    private final int color;
    private final float flatWeaponDamage;
    private final float staminaBonus;
    private final StatusType buildupType;
    private final float buildupAmount;

    WeaponTrait(String id, int color, float flatWeaponDamage, float staminaBonus,
                StatusType buildupType, float buildupAmount) {
        this.id = id;
        this.color = color;
        this.flatWeaponDamage = flatWeaponDamage;
        this.staminaBonus = staminaBonus;
        this.buildupType = buildupType;
        this.buildupAmount = buildupAmount;
    }

    /** Used in the tooltip key weapon_trait.er_animations.&lt;id&gt;. */
    public String id() {
        return id;
    }

    /**
     * Packed 0xRRGGBB value, without alpha.
     */
    public int color() {
        return color;
    }

    /**
     * The amount folded into the weapon's base attack damage: 1 for HEAVY, 0 for LIGHT.
     */
    public float flatWeaponDamage() {
        return flatWeaponDamage;
    }

    /** Flat max-stamina change while held; negative for a heavy weapon. */
    public float staminaBonus() {
        return staminaBonus;
    }

    /**
     * Null for both traits as declared, so callers must check before using it.
     */
    public StatusType buildupType() {
        return buildupType;
    }

    public float buildupAmount() {
        return buildupAmount;
    }
}
