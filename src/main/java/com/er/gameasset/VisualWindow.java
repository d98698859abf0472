/*
 * Maps clip registry names to arrays of {start, end} pairs. pin stores a copy when a clip is
 * registered, of looks one up from an accessor, and covers tests a time against the pairs. Callers
 * get the array from of, check it for null, then pass it to covers.
 */
package com.er.gameasset;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/**
 * Pinned visual swing windows of this mod's clips, as {start, end} pairs in seconds. A pinned
 * window is where the blade visibly sweeps, which can differ from the hit phases.
 */
public final class VisualWindow {
    // Keyed by registry name, so a clip rebuilt under the same id keeps its window.
    private static final Map<ResourceLocation, float[]> PINNED = new ConcurrentHashMap<>();

    private VisualWindow() {}

    /** Pins the window pairs of a clip; called while the clip is registered. */
    static void pin(ResourceLocation clip, float... window) {
        // The clone means later changes to the caller's array cannot alter the pinned window. A
        // null clip throws NullPointerException, as ConcurrentHashMap rejects null keys.
        PINNED.put(clip, window.clone());
    }

    /** The clip's pinned pairs, or null when it has none. The array must not be changed. */
    public static float[] of(AssetAccessor<? extends StaticAnimation> animation) {
        // A null accessor and an accessor with no registry name both give null, the same as an
        // unpinned clip.
        ResourceLocation id = animation == null ? null : animation.registryName();
        // The stored array itself is returned, not a copy, so changing it would alter the pinned
        // window for every caller.
        return id == null ? null : PINNED.get(id);
    }

    /** Whether t lies inside any pair of the window, both bounds included. */
    public static boolean covers(float[] window, float t) {
        // Steps through the pairs; i + 1 < length drops an unpaired last value, and an empty array
        // gives false. For {0.2, 0.4, 0.6, 0.8}, t 0.5 gives false and t 0.4 gives true. A null
        // window throws, so check of's result first.
        for (int i = 0; i + 1 < window.length; i += 2)
            if (t >= window[i] && t <= window[i + 1])
                return true;
        return false;
    }
}
