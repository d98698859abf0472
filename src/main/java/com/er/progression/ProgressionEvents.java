/*
 * Injects essence drops into vanilla chest loot and reacts to player progression on the server.
 * The loot handler maps each of ten chest tables to one essence, resolves that essence's item in
 * the bks_weapon_arts namespace and adds a single-roll, chance-gated pool for it. The login and
 * advancement handlers both run Milestones.discoveries for server players. The advancement handler
 * does so only for essence progression advancements and then passes the player to EssenceInvaders
 * outside creative, spectator and peaceful play.
 */
package com.er.progression;

import com.er.compat.EssenceInvaders;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** Loot-table injections for the essence armaments and progression entries. */
public final class ProgressionEvents {
    private ProgressionEvents() {}

    /**
     * <p>Adds a chance-gated pool with the matching essence to selected vanilla chest tables,
     * provided the essence item is registered and the pool is not present yet.</p>
     */
    @SubscribeEvent
    public static void loot(LootTableLoadEvent event) {
        // Any table not listed yields null, so the handler returns before touching the registry.
        String essence = switch (event.getName().toString()) {
            case "minecraft:chests/abandoned_mineshaft" -> "glintstone";
            case "minecraft:chests/nether_bridge" -> "fire";
            case "minecraft:chests/ancient_city" -> "dark";
            case "minecraft:chests/stronghold_library" -> "occult";
            case "minecraft:chests/end_city_treasure" -> "meteoric";
            case "minecraft:chests/igloo_chest" -> "frost";
            case "minecraft:chests/jungle_temple" -> "poison";
            case "minecraft:chests/woodland_mansion" -> "blood";
            case "minecraft:chests/desert_pyramid" -> "holy";
            case "minecraft:chests/pillager_outpost" -> "storm";
            default -> null;
        };
        if (essence == null) return;

        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(
                "bks_weapon_arts", essence + "_essence"));
        // A missing id makes the lookup yield null or air; either one skips the table, so no pool
        // with an empty item is ever added.
        if (item == null || item == Items.AIR) return;

        // Every essence the first switch can produce has a case here, so the zero default is not
        // reached; glintstone, for example, gives about 8 of every 100 mineshaft chests one
        // essence.
        float chance = switch (essence) {
            case "glintstone" -> 0.08F;
            case "dark", "holy" -> 0.10F;
            case "fire", "meteoric" -> 0.12F;
            case "frost", "poison", "blood", "occult", "storm" -> 0.15F;
            default -> 0F;
        };
        String name = "armaments_essence_" + essence;
        // The pool name is keyed by essence, so a second load of the same table, or a pool of that
        // name already added elsewhere, is left as it is.
        if (event.getTable().getPool(name) != null) return;
        event.getTable().addPool(LootPool.lootPool().name(name).setRolls(ConstantValue.exactly(1))
                .when(LootItemRandomChanceCondition.randomChance(chance))
                .add(LootItem.lootTableItem(item)).build());
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        // Client-side player entities fail the pattern, so the check runs only for server players.
        if (event.getEntity() instanceof ServerPlayer player) Milestones.discoveries(player);
    }

    /**
     * <p>Rechecks discoveries when an essence progression advancement is earned and, outside
     * creative, spectator and peaceful, notifies the essence invaders.</p>
     */
    @SubscribeEvent
    public static void discovery(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ResourceLocation id = event.getAdvancement().id();
        // For example, er_animations:progression/essence_fire matches, while other namespaces or
        // paths outside progression/essence_ are ignored.
        if (id.getNamespace().equals("er_animations")
                && id.getPath().startsWith("progression/essence_")) {
            // Discoveries are rechecked before the invaders are notified, and they are rechecked
            // even when the game mode or difficulty blocks the notification.
            Milestones.discoveries(player);
            if (!player.isCreative() && !player.isSpectator()
                    && player.level().getDifficulty() != Difficulty.PEACEFUL) {
                EssenceInvaders.onDiscovery(player);
            }
        }
    }
}
