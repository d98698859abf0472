package com.er.progression;

import static com.er.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.LootTableLoadEvent;

class ProgressionEventsTest {
    private static LootTable load(String name, LootTable table) {
        NeoForge.EVENT_BUS.post(new LootTableLoadEvent(ResourceLocation.parse(name), table));
        return table;
    }

    @Test
    void essencePoolJoinsVanillaChestsOnceWhenTheEssenceExists() {
        FMLLoader.load();
        assertTrue(load("minecraft:chests/abandoned_mineshaft", new LootTable()).getPools().isEmpty(), "no arts mod");
        // The arts mod registers its essence.
        register(BuiltInRegistries.ITEM, "bks_weapon_arts:glintstone_essence", new Item(new Item.Properties()));
        LootTable mineshaft = load("minecraft:chests/abandoned_mineshaft", new LootTable());
        assertEquals("armaments_essence_glintstone", mineshaft.getPools().get(0).getName());
        assertEquals(0.08f, mineshaft.getPools().get(0).getConditions().get(0).probability(), 1e-6);
        assertEquals(1, load("minecraft:chests/abandoned_mineshaft", mineshaft).getPools().size());
        assertTrue(load("minecraft:chests/simple_dungeon", new LootTable()).getPools().isEmpty());
    }

    private static AdvancementHolder advancement(MinecraftServer server, String path) {
        var holder = new AdvancementHolder(ResourceLocation.fromNamespaceAndPath("er_animations", "progression/" + path),
                new Advancement(List.of("done")));
        server.getAdvancements().add(holder);
        return holder;
    }

    @Test
    void loginAndEssenceDiscoveriesGrantMilestones() {
        MinecraftServer server = FMLLoader.startServer("Seeker");
        advancement(server, "milestone_0");
        var one = advancement(server, "milestone_1");
        var two = advancement(server, "milestone_2");
        var holy = advancement(server, "essence_holy");
        var fire = advancement(server, "essence_fire");
        ServerPlayer player = server.getPlayerList().placeNewPlayer("Latecomer");
        var progress = player.getAdvancements();
        assertTrue(progress.getOrStartProgress(server.getAdvancements().get(
                ResourceLocation.fromNamespaceAndPath("er_animations", "progression/milestone_0"))).isDone(), "login");
        assertFalse(progress.getOrStartProgress(one).isDone());
        player.setGameMode(GameType.CREATIVE);
        progress.award(holy, "done");
        assertTrue(progress.getOrStartProgress(one).isDone());
        assertFalse(progress.getOrStartProgress(two).isDone());
        // Outside creative and peaceful the invaders are told; without the arts mod none comes.
        player.setGameMode(GameType.SURVIVAL);
        server.overworld().setDifficulty(Difficulty.NORMAL);
        progress.award(fire, "done");
        assertTrue(progress.getOrStartProgress(two).isDone());
        FMLLoader.stopServer(server);
    }
}
