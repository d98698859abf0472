/*
 * Tests weapon coatings on a started server. The /ercoat command coats the held main-hand weapon
 * for a fixed span, and charged coatings expire as well. Some weapons recoat themselves on a
 * timer, and an active coating sends a throttled ember aura. A server starts with each test
 * instance and stops after each test. hold puts an item in a hand and returns the stack read back
 * from it, and run gathers a command's feedback lines.
 */
package com.er.weapon;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.er.particle.ERParticles;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLLoader;

class CoatingEventsTest {
    /**
     * JUnit makes a new instance for every test, so every test gets its own server from this
     * initializer.
     */
    private final MinecraftServer server = FMLLoader.startServer("Coater");
    private final ServerPlayer player = server.getPlayerList().getPlayers().get(0);

    @AfterEach
    void stop() {
        FMLLoader.stopServer(server);
    }

    /**
     * The stack read back from the hand is the one the later checks inspect.
     */
    static ItemStack hold(ServerPlayer player, InteractionHand hand, String id) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
        player.setItemInHand(hand, stack);
        return player.getItemInHand(hand);
    }

    private List<String> run(String line, int permission) {
        List<String> said = new ArrayList<>();
        // performPrefixedCommand takes the line with its leading slash, as a typed command would
        // be.
        server.getCommands().performPrefixedCommand(new CommandSourceStack(m -> said.add(m.getString()),
                player.serverLevel(), permission, player), line);
        return said;
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) FMLLoader.tick(server);
    }

    @Test
    void ercoatCoatsTheHeldWeaponAndRefusesMistakes() {
        ItemStack sword = hold(player, InteractionHand.MAIN_HAND, "minecraft:iron_sword");
        long now = player.level().getGameTime();
        // At permission 0 the dispatcher answers "Unknown command", and the sword stays uncoated.
        assertEquals(List.of("Unknown command"), run("/ercoat fire", 0));
        assertNull(WeaponCoatings.kind(sword, now));
        // The coating lasts 600 ticks from now. It is active at now + 599 and gone at now + 600,
        // so the end tick is exclusive.
        assertEquals(List.of("Coated with fire for 600 ticks."), run("/ercoat fire", 2));
        assertEquals(WeaponCoatings.Kind.FIRE, WeaponCoatings.kind(sword, now + 599));
        assertNull(WeaponCoatings.kind(sword, now + 600));
        // "water" is not an accepted coating kind, so the argument is rejected.
        assertEquals(List.of("Incorrect argument for command"), run("/ercoat water", 2));
        hold(player, InteractionHand.MAIN_HAND, "er_animations:greataxe");
        // The greataxe is refused even though "holy" is a valid kind.
        assertEquals(List.of("This weapon cannot be coated."), run("/ercoat holy", 2));
    }

    @Test
    void coatingsExpireChargedOnesTooAndNaturalWakesRecoat() {
        ItemStack sword = hold(player, InteractionHand.MAIN_HAND, "minecraft:iron_sword");
        run("/ercoat poison", 2);
        // The poisoned sword moves to the off hand, and sword now refers to the off-hand stack.
        player.setItemInHand(InteractionHand.OFF_HAND, sword);
        sword = player.getOffhandItem();
        // This fiery sword gains a fire coating on its own within the next tick.
        ItemStack fiery = hold(player, InteractionHand.MAIN_HAND, "er_animations:troll_knights_colossal_sword_fiery");
        // The charged frost coating is stored under the er_charged_coating custom data key.
        WeaponCoatings.applyCharged(sword, "frost", player.getUUID(), player.level().getGameTime());
        ticks(1);
        long start = player.level().getGameTime();
        assertEquals(WeaponCoatings.Kind.FIRE, WeaponCoatings.kind(fiery, start));
        ticks(300);
        // After 300 ticks the charged coating's key has been removed.
        assertFalse(sword.get(DataComponents.CUSTOM_DATA).contains("er_charged_coating"));
        ticks(300);
        // By 600 ticks both coatings have lapsed. The poison was applied one tick before start.
        assertFalse(WeaponCoatings.active(fiery) || WeaponCoatings.active(sword));
        ticks(1800);
        assertTrue(WeaponCoatings.active(fiery));
        // The recoat came INTERVAL ticks after start, and it lasts DURATION from then.
        assertEquals(start + WeaponCoatings.INTERVAL + WeaponCoatings.DURATION,
                fiery.get(DataComponents.CUSTOM_DATA).copyTag().getCompound("er_coating").getLong("until"));
        // The command-coated sword never recoats.
        assertFalse(WeaponCoatings.active(sword));
    }

    @Test
    void activeCoatingShowsAThrottledAuraAhead() {
        hold(player, InteractionHand.MAIN_HAND, "er_animations:troll_knights_colossal_sword_fiery");
        var sent = player.serverLevel().sentParticles;
        // Over 150 ticks exactly one ember send of 3 particles occurs, which shows the aura is
        // throttled.
        ticks(150);
        var embers = sent.stream().filter(p -> p.particle() == ERParticles.EMBER.get()).toList();
        assertEquals(1, embers.size());
        assertEquals(3, embers.get(0).count());
        // The ember point sits 0.8 away from the point 55% of the eye height above the player's
        // feet.
        assertEquals(0.8, embers.get(0).position().subtract(player.position())
                .subtract(0, player.getEyeHeight() * 0.55, 0).length(), 1e-6);
        // An uncoated weapon shows none.
        hold(player, InteractionHand.MAIN_HAND, "minecraft:iron_sword");
        sent.clear();
        // With an uncoated sword, 450 ticks send no particles at all.
        ticks(450);
        assertTrue(sent.isEmpty());
    }
}
