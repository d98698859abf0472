// Stand-in for Minecraft's net.minecraft.world.level.storage.loot.LootTable: its pools, looked up by name
// (NeoForge's pool names).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    public LootPool getPool(String name) {
        for (LootPool pool : pools) {
            if (name.equals(pool.getName())) return pool;
        }
        return null;
    }

    public void addPool(LootPool pool) {
        // This stub has no frozen-table check, unlike NeoForge, which refuses to add pools to a
        // frozen table.
        if (getPool(pool.getName()) != null) throw new RuntimeException("Attempted to add a duplicate pool to loot table: " + pool.getName());
        pools.add(pool);
    }

    public List<LootPool> getPools() {
        return pools;
    }
}
