// Stand-in for Epic Fight's yesman.epicfight.client.renderer.patched.item.RenderItemBase: how a held item is drawn, incl. its skin trail.
package yesman.epicfight.client.renderer.patched.item;

import yesman.epicfight.api.client.animation.property.TrailInfo;

public class RenderItemBase {
    private final TrailInfo trailInfo;

    public RenderItemBase(TrailInfo trailInfo) {
        this.trailInfo = trailInfo;
    }

    /** The item's own trail look, or null to keep the animation's. */
    public TrailInfo trailInfo() {
        return trailInfo;
    }
}
