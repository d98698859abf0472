/*
 * Describes a blade hitbox as plain numbers and builds Epic Fight's multi-box collider from them,
 * optionally lengthened.
 */
package com.er.weapon;

import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;

/**
 * A blade collider known by its size: half extents and centre in the tool joint's space, the
 * blade running from the guard along -Z, and the count of boxes Epic Fight sweeps per tick.
 */
public record SizedBox(int count, double halfX, double halfY, double halfZ,
                       double centerX, double centerY, double centerZ) {

    /** The same blade lengthened at the tip by bonus blocks; the guard end stays in place. */
    public Collider extended(double bonus) {
        // Half the bonus is added to halfZ and moves the centre the same distance toward -Z. The
        // length grows by the full bonus while the guard end, centre plus halfZ, stays where it
        // was. Example: halfZ 0.5, centreZ -0.5 and bonus 1 give halfZ 1.0 and centreZ -1.0, with
        // the guard still at 0. A negative bonus is clamped to 0.
        double grow = Math.max(0.0, bonus) / 2.0;
        return new MultiOBBCollider(count, halfX, halfY, halfZ + grow, centerX, centerY, centerZ - grow);
    }
}
