/*
 * Recomputes essence milestones on demand. It counts completed essence advancements among all of
 * the server's advancements. It then awards every remaining criterion of each numbered milestone
 * whose threshold that count meets. It keeps no state, so it can run after any discovery and be
 * repeated without granting anything twice.
 */
package com.er.progression;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

/**
 * Essence discovery milestones. Each essence found is an advancement
 * {@code er_animations:progression/essence_<essence>}; each milestone is an advancement
 * {@code er_animations:progression/milestone_<n>}, earned once n essences are discovered. Both
 * come from the data packs, so adding a milestone needs no code.
 */
public final class Milestones {
    private static final String ESSENCE = "progression/essence_";
    private static final String MILESTONE = "progression/milestone_";

    private Milestones() {}

    /** Counts the player's essence discoveries and grants every milestone that count reaches. */
    public static void discoveries(ServerPlayer player) {
        PlayerAdvancements progress = player.getAdvancements();
        // The advancements are iterated twice. The first pass finishes counting before any
        // milestone is judged, so every milestone compares against the same total.
        var advancements = player.serverLevel().getServer().getAdvancements().getAllAdvancements();
        int found = 0;
        // For example, with two essence advancements done, found is 2. milestone_1 and milestone_2
        // are then granted and milestone_3 is skipped.
        for (AdvancementHolder holder : advancements)
            if (ours(holder.id(), ESSENCE) && progress.getOrStartProgress(holder).isDone()) found++;
        for (AdvancementHolder holder : advancements) {
            int needed = threshold(holder.id());
            // Milestones are granted only, never revoked: a count that later drops keeps them.
            if (needed < 0 || needed > found) continue;
            AdvancementProgress milestone = progress.getOrStartProgress(holder);
            if (milestone.isDone()) continue;
            // Awarding every remaining criterion completes the milestone whatever criteria its
            // data pack gives it.
            for (String criterion : milestone.getRemainingCriteria()) progress.award(holder, criterion);
        }
    }

    private static boolean ours(ResourceLocation id, String prefix) {
        // Both the namespace and the prefix must match, so another mod's advancement with the same
        // path is ignored.
        return id.getNamespace().equals("er_animations") && id.getPath().startsWith(prefix);
    }

    /** The discoveries a milestone needs, or -1 for any other advancement. */
    private static int threshold(ResourceLocation id) {
        if (!ours(id, MILESTONE)) return -1;
        try {
            // The suffix after milestone_ must parse as an integer, so milestone_3 gives 3. A
            // non-numeric suffix gives -1, as does milestone_-1, and such an advancement is never
            // granted here.
            return Integer.parseInt(id.getPath().substring(MILESTONE.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
