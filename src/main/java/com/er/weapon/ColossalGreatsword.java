package com.er.weapon;

import com.er.compat.ConjuredBlades;
import com.er.registry.ERItems;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Colossal weapons and their measured reach. A blade runs along local Z from {@code guardZ} to {@code tipZ}, and its
 * hit body is padded by {@code MARGIN} at both ends.
 */
public final class ColossalGreatsword {
    private ColossalGreatsword() {}

    private static final double HELD_CLOSER = 0.05641;

    /**
     * Padding added at the guard and at the tip of the hit body.
     */
    private static final double MARGIN = 0.05;

    /**
     * Number of segments in a colossal blade's collision body.
     */
    public static final int SEGMENTS = 4;

    /**
     * Where a blade begins and ends along local Z.
     */
    public record Reach(String name, double guardZ, double tipZ) {
        /**
         * Half the length of the padded span.
         */
        public double halfLength() {
            // The blade runs towards -Z, so guardZ must exceed tipZ for a positive length. GENERIC
            // spans 0.43241 to -2.37559, giving a half length of 1.404.
            return ((guardZ + MARGIN) - (tipZ - MARGIN)) / 2d;
        }

        /**
         * Centre of the padded span along Z.
         */
        public double centerZ() {
            // GENERIC gives (0.43241 - 2.37559) / 2 = -0.97159.
            return ((guardZ + MARGIN) + (tipZ - MARGIN)) / 2d;
        }
    }

    public static final Reach GENERIC = new Reach("generic", 0.38241, -2.32559);

    public static final Reach FULL_DIAGONAL = new Reach("full_diagonal", 0.32541000000000003, -2.83359);

    public static final Reach TACHI = new Reach("tachi", 0.38241, -2.77659);

    public static final Reach TACHI_SHORT = new Reach("tachi_short", 0.26941, -2.66359);

    /**
     * These reaches reuse another reach's guard, so only their tips differ.
     */
    public static final Reach LEGENDARY_FULL = new Reach("legendary_full", FULL_DIAGONAL.guardZ(), -3.00626278);

    public static final Reach MORGOTT = new Reach("morgott", TACHI.guardZ(), -2.37016487);
    public static final Reach RADAHN = new Reach("radahn", TACHI.guardZ(), -2.20083237);
    public static final Reach MALENIA = new Reach("malenia", 0.0, -2.29135299);

    /**
     * All named reaches.
     */
    public static final List<Reach> REACHES = List.of(
            GENERIC, FULL_DIAGONAL, TACHI, TACHI_SHORT,
            LEGENDARY_FULL, MORGOTT, RADAHN, MALENIA);

    /**
     * A table row: an item, its reach, and whether it counts as a colossal weapon ({@code true} by default).
     */
    private record Entry(Supplier<DeferredHolder<Item, Item>> item, Reach reach, boolean colossal) {
        /**
         * Rows built without the flag count as colossal.
         */
        Entry(Supplier<DeferredHolder<Item, Item>> item, Reach reach) { this(item, reach, true); }
        /**
         * A null holder yields null, and entryOf then skips that row.
         */
        Item get() { DeferredHolder<Item, Item> holder = item.get(); return holder == null ? null : holder.get(); }
    }

    private static final List<Entry> TABLE = List.of(
            new Entry(() -> ERItems.ASTORA_COLOSSAL_GREATSWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.CATHEDRAL_KNIGHT_COLOSSAL_GREATSWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.LOTHRIC_KNIGHT_COLOSSAL_GREATSWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.TROLL_KNIGHTS_COLOSSAL_SWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.WATCHDOGS_COLOSSAL_GREATSWORD, FULL_DIAGONAL),
            new Entry(() -> ERItems.ZWEIHANDER, FULL_DIAGONAL),
            new Entry(() -> ERItems.MALIKETHS_BLACK_BLADE, LEGENDARY_FULL),
            new Entry(() -> ERItems.ROYAL_GREATSWORD, LEGENDARY_FULL),
            // Rows below supply a reach but do not count as colossal.
            new Entry(() -> ERItems.RADAHNS_GREATSWORD, RADAHN, false),
            new Entry(() -> ERItems.MORGOTTS_CURSED_SWORD, MORGOTT, false),
            new Entry(() -> ERItems.HAND_OF_MALENIA, MALENIA, false),
            new Entry(() -> ERItems.DISMOUNTER, TACHI, false),
            new Entry(() -> ERItems.BLOODHOUNDS_FANG, TACHI, false),
            new Entry(() -> ERItems.HEFTY_SCIMITAR, TACHI_SHORT, false),
            new Entry(() -> ERItems.CRESCENT_MOON_AXE, TACHI, false),
            new Entry(() -> ERItems.GREATAXE, TACHI, false),
            new Entry(() -> ERItems.BRICK_HAMMER, TACHI, false));

    public static boolean is(ItemStack stack) {
        // A null or empty stack is never colossal.
        return stack != null && !stack.isEmpty() && is(stack.getItem());
    }

    /**
     * Whether the item is a colossal weapon: by its roster family when the roster knows it, otherwise by the table.
     */
    public static boolean is(Item item) {
        WeaponRoster.Definition definition = WeaponRoster.get(item);
        // When the roster knows the item, its family alone decides, and the table's colossal flag
        // is ignored.
        if (definition != null) return definition.family().equals("colossal_greatsword")
                || definition.family().equals("colossal_weapon");
        Entry entry = entryOf(item);
        return entry != null && entry.colossal();
    }

    /**
     * The weapon's reach, or {@code null} when it has none. Conjured-blade providers answer first.
     */
    public static Reach reachOf(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        // Conjured-blade providers answer for their own stacks first.
        Reach conjured = ConjuredBlades.reachOf(stack);
        return conjured != null ? conjured : reachOf(stack.getItem());
    }

    /**
     * Roster reaches, memoised per item.
     */
    private static final Map<Item, Reach> ROSTER_REACHES = new ConcurrentHashMap<>();

    public static Reach reachOf(Item item) {
        // Roster weapons get a reach from the guard to their roster reach; others come from the table.
        WeaponRoster.Definition definition = WeaponRoster.get(item);
        if (definition != null) {
            // Computed once per item and kept. Roster reach 3.0 gives guard 0 and tip -3.0, so a
            // half length of 1.55 centred at -1.5.
            return ROSTER_REACHES.computeIfAbsent(item, i ->
                    new Reach(definition.runtimeId(), 0.0, -definition.reach()));
        }

        Entry entry = entryOf(item);
        return entry == null ? null : entry.reach();
    }

    /**
     * Finds the table entry for an item or for its base item.
     */
    private static Entry entryOf(Item item) {
        if (item == null) return null;
        // Matching the base item lets variants share their base's row.
        Item base = ERItems.baseOf(item);
        for (Entry entry : TABLE) {
            Item blade = entry.get();
            // Rows are scanned in order, and the first match wins.
            if (blade != null && (item == blade || base == blade)) return entry;
        }
        return null;
    }
}
