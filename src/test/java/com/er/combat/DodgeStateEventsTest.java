/*
 * Checks when a dodge may start during an attack and how the post-dodge window turns a combo
 * request into the host's sneak attack. The static block runs once per class load and registers a
 * 0.5 s roll clip and a host that treats a stick in the main hand as its weapon, so both tests
 * share that setup. `dodger` arms the first player with a stick and swaps in a dodge skill whose
 * only server action is to play the roll. `playing` then lets each assertion see which clip the
 * animator reports.
 */
package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.compat.ConjuredBlades;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DodgeAnimation;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class DodgeStateEventsTest {
    /**
     * Registered when the class loads, so every test in this class uses the same accessor and the
     * same clip object.
     */
    static final AnimationAccessor<DodgeAnimation> ROLL = AnimationManager.register(
            ResourceLocation.fromNamespaceAndPath("er_animations", "test/roll"), a -> new DodgeAnimation(0.0F, a, null));

    static {
        // 0.5 s is 10 server ticks at 20 ticks per second, which sets how long the roll lasts in
        // the tick counts below.
        ROLL.get().setTotalTime(0.5F);
        // The host matches any main hand holding a stick and always answers with
        // `AttackJumpGateTest.SWING`. That is why the combo request in the first test is expected
        // to replay SWING rather than any other clip.
        ConjuredBlades.registerHost(new ConjuredBlades.Host() {
            public boolean isHost(ItemStack main) { return main.is(Items.STICK); }
            public AnimationAccessor<? extends AttackAnimation> sneakAttack(Player player, ItemStack main) {
                return AttackJumpGateTest.SWING;
            }
        });
    }

    /**
     * Takes the first connected player and gives it a stick so the host above matches. It then
     * replaces the dodge slot's skill with one that plays ROLL synchronized on the server, so a
     * successful cast shows up only as ROLL playing.
     */
    static ServerPlayerPatch dodger(MinecraftServer server) {
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        patch.getSkill(SkillSlots.DODGE).setSkill(new Skill(new SkillBuilder<>().setCategory(SkillCategories.DODGE)) {
            public void executeOnServer(SkillContainer container, CompoundTag args) {
                container.getExecutor().playAnimationSynchronized(ROLL, 0.0F);
            }
        });
        return patch;
    }

    /**
     * Compares by identity against the accessor the animator reports as its real animation, so
     * only the exact registered accessor counts as a match.
     */
    static boolean playing(ServerPlayerPatch patch, AnimationAccessor<?> clip) {
        return patch.getAnimator().getPlayerFor(null).getRealAnimation() == clip;
    }

    @Test
    void dodgeRefusedInTheAttackTailThenItsWindowTurnsTheComboIntoTheSneakAttack() {
        MinecraftServer server = FMLLoader.startServer("Dodger");
        ServerPlayerPatch patch = dodger(server);
        SkillContainer dodge = patch.getSkill(SkillSlots.DODGE);
        // SWING starts at time 0.0F so the tick counts below are measured from its first frame.
        patch.playAnimationSynchronized(AttackJumpGateTest.SWING, 0.0F);
        AttackJumpGateTest.ticks(server, 6);
        // Six ticks into SWING the dodge request is refused. Three more ticks (nine in all) and
        // the same request succeeds, so the boundary of the refusing tail lies between ticks 6 and
        // 9.
        assertFalse(dodge.requestCasting(patch, new CompoundTag()));
        AttackJumpGateTest.ticks(server, 3);
        assertTrue(dodge.requestCasting(patch, new CompoundTag()));
        assertTrue(playing(patch, ROLL));
        // A combo request without arguments inside the window plays the host's sneak attack.
        assertTrue(patch.getSkill(SkillSlots.COMBO_ATTACKS).requestCasting(patch, null));
        // The sneak attack the host supplies is SWING itself, so the combo request went through
        // the window and not through the normal combo chain.
        assertTrue(playing(patch, AttackJumpGateTest.SWING));
        FMLLoader.stopServer(server);
    }

    @Test
    void takeoffTagOrOutsideTheWindowDoesNotPlayIt_lifecycleClears() {
        MinecraftServer server = FMLLoader.startServer("Croucher");
        ServerPlayerPatch patch = dodger(server);
        ServerPlayer player = patch.getOriginal();
        // The cast plays ROLL and opens the post-dodge window that the following checks probe.
        patch.getSkill(SkillSlots.DODGE).requestCasting(patch, new CompoundTag());
        CompoundTag takeoff = new CompoundTag();
        takeoff.putBoolean("er_animations:await_takeoff", true);
        // Even inside a fresh window, arguments carrying the await-takeoff flag are refused.
        assertFalse(SneakAttackTracker.trySneakAttack(patch, takeoff));
        // Posting a respawn for this player must clear its window, which the next assertion checks
        // at the current game time.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        assertFalse(SneakAttackTracker.inPostDodgeWindow(player, player.serverLevel().getGameTime()));
        // ROLL is played straight on the animator, bypassing the dodge skill. After 21 ticks, well
        // past the roll's 10, a plain request without arguments is refused.
        patch.getAnimator().playAnimation(ROLL, 0.0F);
        AttackJumpGateTest.ticks(server, 21);
        assertFalse(SneakAttackTracker.trySneakAttack(patch, null));
        FMLLoader.stopServer(server);
    }
}
