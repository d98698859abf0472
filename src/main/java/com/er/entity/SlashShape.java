/*
 * Two fixed slash bodies, each carrying its box half-extents and a hit cap; the fields are
 * package-private, so only code in com.er.entity can read them.
 */
package com.er.entity;

/** The body of a slash: a wide crescent that cuts through several foes, or a narrow spear that stops at one. */
public enum SlashShape {
    /**
     * At size 0, CRESCENT spans 2.4 by 1.0 blocks and can hit four targets, while SPEAR is 0.7 by
     * 0.7 and stops at one.
     */
    CRESCENT(1.2, 0.5, 4),
    SPEAR(0.35, 0.35, 1);

    /** Half the slash's reach sideways and vertically before roll, in blocks at size 0. */
    final double halfWidth;
    final double halfHeight;
    /** How many living targets one slash can hit. */
    final int pierce;

    SlashShape(double halfWidth, double halfHeight, int pierce) {
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        this.pierce = pierce;
    }
}
