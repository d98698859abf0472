// Stand-in for Epic Fight's yesman.epicfight.api.client.animation.property.ClientAnimationProperties: client-only animation properties.
package yesman.epicfight.api.client.animation.property;

import java.util.List;

import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;

public final class ClientAnimationProperties {
    private ClientAnimationProperties() {}

    public static final StaticAnimationProperty<List<TrailInfo>> TRAIL_EFFECT = new StaticAnimationProperty<>("trail_effect");
}
