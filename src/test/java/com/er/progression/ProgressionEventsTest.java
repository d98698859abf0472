package com.er.progression;

import static com.er.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;

class ProgressionEventsTest {
    private static List<String> pools(String name, LootTable table) {
        NeoForge.EVENT_BUS.post(new LootTableLoadEvent(ResourceLocation.parse(name), table));
        return table.getPools().stream().map(p -> p.getName() + " " + p.getConditions().get(0).probability()).toList();
    }

    @Test
    void essencePoolJoinsVanillaChestsOnceWhenTheEssenceExists() {
        assertEquals(List.of(), pools("minecraft:chests/abandoned_mineshaft", new LootTable()), "no arts mod");
        register(BuiltInRegistries.ITEM, "bks_weapon_arts:glintstone_essence", new Item(new Item.Properties()));
        LootTable mineshaft = new LootTable();
        pools("minecraft:chests/abandoned_mineshaft", mineshaft);
        assertEquals(List.of("armaments_essence_glintstone 0.08"), pools("minecraft:chests/abandoned_mineshaft", mineshaft));
        assertEquals(List.of(), pools("minecraft:chests/simple_dungeon", new LootTable()));
    }

    @Test
    void loginAndEssenceDiscoveriesGrantMilestones() {
        var server = FMLLoader.startServer("Seeker");
        var holders = List.of("milestone_0", "milestone_1", "milestone_2", "essence_holy").stream().map(path -> new AdvancementHolder(
                ResourceLocation.fromNamespaceAndPath("er_animations", "progression/" + path), new Advancement(List.of("done")))).toList();
        holders.forEach(server.getAdvancements()::add);
        var progress = server.getPlayerList().placeNewPlayer("Latecomer").getAdvancements();
        assertTrue(progress.getOrStartProgress(holders.get(0)).isDone(), "login");
        progress.award(holders.get(3), "done");
        assertTrue(progress.getOrStartProgress(holders.get(1)).isDone());
        assertFalse(progress.getOrStartProgress(holders.get(2)).isDone());
        FMLLoader.stopServer(server);
    }
}
