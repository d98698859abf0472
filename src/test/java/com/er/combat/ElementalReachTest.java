/*
 * Tests the extra reach damage a weapon coating adds beyond the blade, and checks the mod's
 * bytecode against Epic Fight's collider pair API. Each test instance starts its own server in a
 * field initializer and stops it after the test. `standAt` places target players along the Z axis,
 * and `play` runs one full swing of a one-block collider clip from the first player. The second
 * test reads the compiled classes with ASM and collects every call made on `JointColliderPair`.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import com.er.weapon.WeaponCoatings;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class ElementalReachTest {
    /**
     * A new server per test, because JUnit builds a fresh instance for each test method and `stop`
     * ends it afterwards.
     */
    private final MinecraftServer server = FMLLoader.startServer("Reacher");
    private final ServerPlayer attacker = server.getPlayerList().getPlayers().get(0);
    // A blade one block long from the hand along -Z.
    private final AnimationManager.AnimationAccessor<AttackAnimation> swing = AnimationManager.register(
            ResourceLocation.fromNamespaceAndPath("er_animations", "reach_test"),
            a -> new AttackAnimation(0.1f, a, new AttackAnimation.Phase(0.0f, 0.3f, new AttackAnimation.JointColliderPair(
                    new Joint("Tool_R"), new MultiOBBCollider(3, 0.2, 0.2, 0.5, 0, 0, -0.5)))));

    @AfterEach
    void stop() {
        FMLLoader.stopServer(server);
    }

    /**
     * Places a new named player at (0, 0, z), so targets differ only in their distance along Z
     * from the attacker at the origin.
     */
    private ServerPlayer standAt(String name, double z) {
        ServerPlayer player = server.getPlayerList().placeNewPlayer(name);
        player.setPos(0, 0, z);
        return player;
    }

    /**
     * Restarts the clip from time 0 and ticks 25 times, far beyond its 0.3 s hit phase, so each
     * call is one complete swing and its hits.
     */
    private void play() {
        EpicFightCapabilities.getEntityPatch(attacker, ServerPlayerPatch.class).getAnimator().playAnimation(swing, 0);
        for (int i = 0; i < 25; i++) FMLLoader.tick(server);
    }

    @Test
    void coatedSwingReachesJustBeyondTheBladeOncePerPhaseAndRelease() {
        // The targets sit at z = 1.0 inside the blade, 2.2 and 3.5 beyond it, and -1.0 behind the
        // attacker.
        ServerPlayer blade = standAt("Blade", 1.0), near = standAt("Near", 2.2), far = standAt("Far", 3.5),
                behind = standAt("Behind", -1.0);
        attacker.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.parse("minecraft:iron_sword"))));
        // Uncoated: the blade in front alone hits, for the attack damage 6.
        play();
        // 20 health minus the iron sword's 6 attack damage leaves 14.
        assertEquals(14, blade.getHealth(), 1e-4);
        assertEquals(20, near.getHealth());
        assertEquals(20, behind.getHealth());
        // Coats the held stack with FIRE, stamped with the current game time.
        WeaponCoatings.apply(attacker.getMainHandItem(), "FIRE", attacker.level().getGameTime());
        play();
        // The fire coating adds 1 damage, scaled by the blade share 1.0; the reach deals 0.3 of it once.
        assertEquals(7, 14 - blade.getHealth(), 1e-4);
        // Near takes 0.3 × 7 = 2.1, leaving 17.9, while Far at 3.5 is out of reach and keeps 20.
        assertEquals(20 - 2.1f, near.getHealth(), 1e-4);
        assertEquals(20, far.getHealth());
        play();
        // A second coated swing deals another 2.1, for 4.2 in total, so the reach fires once per
        // swing and is not used up by the first swing.
        assertEquals(20 - 4.2f, near.getHealth(), 1e-4);
        // An empty hand has no coating to reach with.
        attacker.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        play();
        // Near's health is unchanged from the last coated swing.
        assertEquals(20 - 4.2f, near.getHealth(), 1e-4);
    }

    @Test
    void modCallsOnlyTheColliderPairMembersEpicFightHas() throws IOException {
        // Epic Fight's JointColliderPair is a datafixers Pair<Joint, Collider> with no getters of its own.
        Set<String> calls = new HashSet<>();
        List<Path> classes;
        // The path is relative to the working directory, so the mod's classes must already be
        // compiled under `target/classes` before this test runs.
        try (var walk = Files.walk(Path.of("target/classes/com/er"))) {
            classes = walk.filter(p -> p.toString().endsWith(".class")).toList();
        }
        for (Path path : classes) {
            ClassNode node = new ClassNode();
            try (InputStream in = Files.newInputStream(path)) {
                // Passing 0 as the flags reads each class in full, including the method
                // instructions scanned below.
                new ClassReader(in).accept(node, 0);
            }
            for (MethodNode method : node.methods) {
                for (AbstractInsnNode insn : method.instructions) {
                    // The owner is an internal name, so the nested class shows up as
                    // `AttackAnimation$JointColliderPair`. Only invoke instructions on that owner
                    // are recorded, as name plus descriptor.
                    if (insn instanceof MethodInsnNode call && call.owner.endsWith("AttackAnimation$JointColliderPair")) {
                        calls.add(call.name + call.desc);
                    }
                }
            }
        }
        // The descriptors return `Object` because Pair's type parameters are erased. Any other
        // getter name or signature found in the mod makes the sets differ.
        assertEquals(Set.of("getFirst()Ljava/lang/Object;", "getSecond()Ljava/lang/Object;"), calls);
    }
}
