package com.er.client.wake;

import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

/** Trail history repair predicate isolated from Minecraft trail state. */
public final class TrailCurveHistory {
    private TrailCurveHistory() {}

    /** Repair only a non-empty visible history shorter than
        {@code interpolations / 2 + 1} samples: the newest sample is copied
        as the sole invisible seed and the visible history is cleared.
        On rejection neither list is mutated. */
    public static <T> boolean repairShortHistory(List<T> visible, List<T> invisible,
                                                 int interpolations, UnaryOperator<T> copy) {
        // With 6 interpolations 4 samples are needed, so 1 to 3 visible samples are repaired; at 1
        // or fewer, nothing ever is.
        int needed = Math.max(1, interpolations / 2 + 1);
        if (!visible.isEmpty() && visible.size() < needed) {
            // The seed is built before any list changes, so a null copy throws with both lists
            // intact.
            T seed = Objects.requireNonNull(
                    copy.apply(visible.get(visible.size() - 1)));
            invisible.clear();
            invisible.add(seed);
            visible.clear();
            return true;
        }
        return false;
    }
}
