/*
 * Checks the damage and particle effects of weapon properties through real hits between two server
 * players: the attacker in the first player slot and a victim added by name. hit resets its target
 * to 20 health with no invulnerability, deals a plain 4-point player attack and returns the health
 * lost, so anything above 4 comes from the striker's weapon or its state. Each test instance
 * builds its own server in field initialisers, and stop shuts it down after every test.
 * enchantment fetches an er_animations enchantment by path and registers one when it is absent.
 */
package com.er.weapon;

import static com.er.weapon.CoatingEventsTest.hold;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.er.particle.ERParticles;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class WeaponPropertyEventsTest {
    private final MinecraftServer server = FMLLoader.startServer("Striker");
    /**
     * Field initialisers run in declaration order, so the server exists before either player is
     * read from or added to it.
     */
    private final ServerPlayer attacker = server.getPlayerList().getPlayers().get(0);
    private final ServerPlayer victim = server.getPlayerList().placeNewPlayer("Victim");

    @AfterEach
    void stop() {
        FMLLoader.stopServer(server);
    }

    /** Health the target lost to a plain 4-point hit from the striker. */
    static float hit(Player striker, Player target) {
        target.setHealth(20);
        // Clearing invulnerableTime lets back-to-back hits each land in full. Without it, a hit
        // inside the window after the previous one would be reduced or ignored.
        target.invulnerableTime = 0;
        target.hurt(striker.damageSources().playerAttack(striker), 4);
        // Health cannot drop below zero, so a hit of 20 or more reads as 20.
        return 20 - target.getHealth();
    }

    /** The data pack's enchantment; the stand-in loads no data packs, so it joins the registry here. */
    static Holder<Enchantment> enchantment(String id) {
        Registry<Enchantment> registry = RegistryAccess.INTEGRATED.registryOrThrow(Registries.ENCHANTMENT);
        ResourceLocation key = ResourceLocation.fromNamespaceAndPath("er_animations", id);
        // Reuses the holder when the key is already registered, so repeated calls in one run
        // return the same enchantment instead of registering it twice.
        return registry.getHolder(key).orElseGet(() -> Registry.registerForHolder(registry, key,
                new Enchantment(Component.literal(id), 3)));
    }

    private void dodgeAHit() {
        var dodge = AnimationManager.<DodgeAnimation>register(
                ResourceLocation.fromNamespaceAndPath("er_animations", "test_dodge"), a -> new DodgeAnimation(0.1f, a, null));
        EpicFightCapabilities.getEntityPatch(attacker, ServerPlayerPatch.class).getAnimator().playAnimation(dodge, 0);
        // During the dodge, the victim strikes the attacker and must deal 0. This is the avoided
        // hit that the test treats as arming shirking.
        assertEquals(0, hit(victim, attacker));
        FMLLoader.tick(server);
    }

    @Test
    void dodgeArmsShirkingAndAChargedCoatingAddsFlatDamage() {
        // A dodge while holding no shirking weapon arms nothing; an empty hand adds nothing.
        dodgeAHit();
        // With nothing in hand, the dodge armed nothing, so the next hit is the plain 4.
        assertEquals(4, hit(attacker, victim), 1e-4);
        ItemStack sword = hold(attacker, InteractionHand.MAIN_HAND, "minecraft:iron_sword");
        sword.enchant(enchantment("shirking"), 1);
        dodgeAHit();
        // After a dodge holding a shirking level 1 sword, the next hit deals 5.5, which is 1.5
        // over the base.
        assertEquals(5.5, hit(attacker, victim), 1e-4);
        // Spent by that hit.
        assertEquals(4, hit(attacker, victim), 1e-4);
        // A charged fire coating tied to the attacker's UUID adds a flat 1, so the hit deals 5.
        WeaponCoatings.applyCharged(sword, "fire", attacker.getUUID(), attacker.level().getGameTime());
        assertEquals(5, hit(attacker, victim), 1e-4);
    }

    @Test
    void hitsStackSharpUpToThreeAndSendBuildupBursts() {
        hold(attacker, InteractionHand.MAIN_HAND, "er_animations:greataxe_sharp");
        float[] taken = new float[5];
        // hit resets the victim's health on every call, so each entry is that single hit's damage.
        for (int i = 0; i < 5; i++) taken[i] = hit(attacker, victim);
        // 0.30 per stack at strength 1.5 (speed 1.0), capped at three stacks.
        assertArrayEquals(new float[] {4, 4.45f, 4.9f, 5.35f, 5.35f}, taken, 1e-4f);
        // The same list is filtered again after the fiery hit, so this check shows the five sharp
        // hits sent no embers.
        var sent = victim.serverLevel().sentParticles;
        assertTrue(sent.stream().noneMatch(p -> p.particle() == ERParticles.EMBER.get()));
        hold(attacker, InteractionHand.MAIN_HAND, "er_animations:troll_knights_colossal_sword_fiery");
        hit(attacker, victim);
        var burst = sent.stream().filter(p -> p.particle() == ERParticles.EMBER.get()).toList();
        assertEquals(1, burst.size());
        assertEquals(5, burst.get(0).count());
        // getY(0.55) is the victim's feet plus 0.55 of its bounding-box height, so the five-ember
        // burst sits just above mid-body.
        assertEquals(victim.getY(0.55), burst.get(0).position().y, 1e-6);
    }
}
