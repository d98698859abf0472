// Stand-in for Epic Fight's yesman.epicfight.registry.entries.EpicFightSynchedAnimationVariableKeys: animation variables Epic Fight
// keeps in step between client and server.
package yesman.epicfight.registry.entries;

import java.util.function.Supplier;

import yesman.epicfight.api.animation.AnimationVariables.IndependentVariableKey;

public final class EpicFightSynchedAnimationVariableKeys {
    private EpicFightSynchedAnimationVariableKeys() {}

    private static final IndependentVariableKey<Integer> CHARGING_TICKS_KEY = new IndependentVariableKey<>("charging_ticks", true);

    /** Ticks a charged skill was held before its attack, per attack animation. */
    public static final Supplier<IndependentVariableKey<Integer>> CHARGING_TICKS = () -> CHARGING_TICKS_KEY;
}
