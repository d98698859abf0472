/*
 * Checks progression content tied to the weapon-arts mod's essences: loot pools added to vanilla
 * chest tables on LootTableLoadEvent, and advancements that load only with that mod and grant
 * milestones as essences are collected. The pools helper posts the load event on the NeoForge bus
 * and reduces every pool to its name and random-chance probability. The advancement test adds the
 * mod to the loader's list for its duration and removes it again by reflection, so later tests see
 * the mod absent.
 */
package com.er.progression;

import static com.er.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import com.google.common.collect.ImmutableList;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;

class ProgressionEventsTest {
    private static List<String> pools(String name, LootTable table) {
        // Posting the event changes the given table in place, so calling twice on one table shows
        // whether a pool is added again.
        NeoForge.EVENT_BUS.post(new LootTableLoadEvent(ResourceLocation.parse(name), table));
        // Assumes each pool's first condition is a random-chance condition; any other kind would
        // throw a ClassCastException.
        return table.getPools().stream().map(p -> p.getName() + " " + ((LootItemRandomChanceCondition) p.getConditions().get(0)).probability()).toList();
    }

    @Test
    void essencePoolJoinsVanillaChestsOnceWhenTheEssenceExists() {
        // Without a glintstone essence item registered, the mineshaft table gets no pool.
        assertEquals(List.of(), pools("minecraft:chests/abandoned_mineshaft", new LootTable()), "no arts mod");
        register(BuiltInRegistries.ITEM, "bks_weapon_arts:glintstone_essence", new Item(new Item.Properties()));
        LootTable mineshaft = new LootTable();
        // The first load adds the pool; the second load of the same table must leave exactly one.
        pools("minecraft:chests/abandoned_mineshaft", mineshaft);
        assertEquals(List.of("armaments_essence_glintstone 0.08"), pools("minecraft:chests/abandoned_mineshaft", mineshaft));
        // The simple dungeon table is not among the chests that receive the pool.
        assertEquals(List.of(), pools("minecraft:chests/simple_dungeon", new LootTable()));
    }

    @Test
    void essenceAdvancementsLoadWithTheArtsModAndGrantMilestones() throws ReflectiveOperationException {
        var server = FMLLoader.startServer("Seeker");
        // A player placed before the mod is present must have no essence advancement loaded and
        // none completed.
        var absent = server.getPlayerList().placeNewPlayer("Latecomer").getAdvancements();
        for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements())
            assertFalse(holder.id().getPath().contains("essence") || absent.getOrStartProgress(holder).isDone(), holder.id() + " without the arts mod");
        FMLLoader.stopServer(server);
        // The weapon-arts mod present for this test only: the loader counts it, and it registers its essences.
        ModList.get().add("bks_weapon_arts");
        try {
            // Registers the fire and holy essences that the advancements refer to.
            List.of("fire", "holy").forEach(e -> register(BuiltInRegistries.ITEM, "bks_weapon_arts:" + e + "_essence", new Item(new Item.Properties())));
            server = FMLLoader.startServer("Seeker");
            var player = server.getPlayerList().getPlayers().get(0);
            player.setGameMode(GameType.CREATIVE);
            var loaded = server.getAdvancements();
            var progress = player.getAdvancements();
            // Resolves a path under er_animations:progression/ to its loaded advancement.
            Function<String, AdvancementHolder> a = path -> loaded.get(ResourceLocation.fromNamespaceAndPath("er_animations", "progression/" + path));
            // As the inventory trigger does on picking the essence up.
            progress.award(a.apply("essence_fire"), "has_essence");
            // One essence completes milestone_1 but not milestone_2; the second essence completes
            // milestone_2.
            assertTrue(progress.getOrStartProgress(a.apply("milestone_1")).isDone());
            assertFalse(progress.getOrStartProgress(a.apply("milestone_2")).isDone());
            progress.award(a.apply("essence_holy"), "has_essence");
            assertTrue(progress.getOrStartProgress(a.apply("milestone_2")).isDone());
            // Granting milestones must not spawn anything: the overworld holds the player alone.
            assertEquals(List.of(player), ImmutableList.copyOf(server.overworld().getAllEntities()), "no invader");
            FMLLoader.stopServer(server);
        } finally {
            // The entry is removed through the private mods field, read as a Set, so the loader's
            // list is restored even if an assertion above fails.
            var mods = ModList.class.getDeclaredField("mods");
            mods.setAccessible(true);
            ((Set<?>) mods.get(ModList.get())).remove("bks_weapon_arts");
        }
    }
}
