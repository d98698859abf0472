/*
 * Adds two Epic Fight styles. Each constant takes a universal id from Style.ENUM_MANAGER when the
 * enum initialises, and reports that id from universalOrdinal.
 */
package com.er.gameasset;

import java.util.Locale;

import yesman.epicfight.world.capabilities.item.Style;

/**
 * This mod's Epic Fight styles: POWERSTANCE for two weapons of one family, MIXED for two different
 * weapons. Both keep the off hand in use.
 */
public enum ERStyles implements Style {
    POWERSTANCE,
    MIXED;

    private final int id;

    ERStyles() {
        // assign runs once per constant, during class initialisation, in declaration order.
        this.id = Style.ENUM_MANAGER.assign(this);
    }

    @Override
    public int universalOrdinal() {
        return id;
    }

    @Override
    public boolean canUseOffhand() {
        return true;
    }

    /** Namespaced name; PlayerBodyCollision matches "er_animations:mixed". */
    @Override
    public String toString() {
        return "er_animations:" + name().toLowerCase(Locale.ROOT);
    }
}
