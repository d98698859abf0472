/*
 * Checks the ConjuredBlades registries that let other mods supply reach, colossus growth,
 * sneak-attack hosts and hit pricing for their own items. Providers are asked in registration
 * order and the first non-null answer wins; a provider that throws is counted and then no longer
 * asked. The second test plays a real swing to show that a reach answer changes the hit distance
 * only for the exact stack it was given for.
 */
package com.er.compat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.er.TestItems;
import com.er.gameasset.GreatswordAnimations;
import com.er.registry.ERItems;
import com.er.weapon.ColossalGreatsword;
import com.er.weapon.ColossusStage;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class ConjuredBladesTest {
    @Test
    void providersAnswerInOrderAndAThrowingOneIsDisabled() {
        Item blade = TestItems.add("othermod:conjured_blade", TestItems.item(-2.4f));
        ItemStack stack = new ItemStack(blade);
        ColossalGreatsword.Reach first = new ColossalGreatsword.Reach("conjured", 0.0, -4.0);
        AtomicInteger thrown = new AtomicInteger();
        // This provider throws on every call, and the counter records how often it was asked.
        ConjuredBlades.registerReach(s -> {
            thrown.incrementAndGet();
            throw new IllegalStateException("broken addon");
        });
        ConjuredBlades.registerReach(s -> s.getItem() == blade ? first : null);
        ConjuredBlades.registerReach(s -> s.getItem() == blade ? ColossalGreatsword.GENERIC : null);
        // The throwing provider is passed over, and the first non-null answer beats the GENERIC
        // one registered after it.
        assertSame(first, ColossalGreatsword.reachOf(stack));
        assertSame(first, ColossalGreatsword.reachOf(stack));
        // Two lookups but only one throw: after failing once, the provider is no longer called.
        assertEquals(1, thrown.get());
        // No provider matches the empty stack, so it has no reach.
        assertNull(ColossalGreatsword.reachOf(ItemStack.EMPTY));

        // Without a growth provider the stack is not a colossus; with one it is, and the empty
        // stack falls back to CRYSTAL.
        assertFalse(ColossusStage.isColossus(stack));
        ConjuredBlades.registerGrowth(s -> s.getItem() == blade ? ColossusStage.Growth.SERPENT : null);
        assertTrue(ColossusStage.isColossus(stack));
        assertEquals(ColossusStage.Growth.SERPENT, ColossusStage.growthOf(stack));
        assertEquals(ColossusStage.Growth.CRYSTAL, ColossusStage.growthOf(ItemStack.EMPTY));

        // A host whose sneak attack throws is still recognised; its sneak attack answers null.
        ConjuredBlades.registerHost(new ConjuredBlades.Host() {
            public boolean isHost(ItemStack main) { return main.getItem() == blade; }
            public yesman.epicfight.api.animation.AnimationManager.AnimationAccessor<
                    ? extends yesman.epicfight.api.animation.types.AttackAnimation> sneakAttack(
                    net.minecraft.world.entity.player.Player player, ItemStack main) {
                throw new LinkageError("missing class");
            }
        });
        // hostOf returns a wrapper: the LinkageError from sneakAttack becomes null, repeat lookups
        // return the same instance, and sneakSwaps answers true.
        ConjuredBlades.Host host = ConjuredBlades.hostOf(stack);
        assertNull(host.sneakAttack(null, stack));
        assertSame(host, ConjuredBlades.hostOf(stack));
        assertTrue(host.sneakSwaps());
        assertTrue(ConjuredBlades.offhand(null).isEmpty());
    }

    @Test
    void aProvidersReachSizesThatStacksSwingsOnly() {
        MinecraftServer server = FMLLoader.startServer("Conjurer");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        ServerPlayer target = server.getPlayerList().placeNewPlayer("Far");
        // 3.5 blocks is out of reach for the plain spear but inside the conjured 4-block blade.
        target.setPos(player.getX(), player.getY(), player.getZ() + 3.5);
        ItemStack conjured = new ItemStack(ERItems.SHORT_SPEAR.get());
        // The provider compares stacks by identity, so a fresh stack of the same item gets no
        // reach answer.
        ConjuredBlades.registerReach(s -> s == conjured ? new ColossalGreatsword.Reach("conjured", 0.0, -4.0) : null);
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // The plain stack swings first and the target's health is never reset, so 20 followed by
        // 13 shows that only the second swing hit, for 7 damage.
        for (ItemStack held : new ItemStack[] {new ItemStack(ERItems.SHORT_SPEAR.get()), conjured}) {
            player.setItemInHand(InteractionHand.MAIN_HAND, held);
            patch.playAnimationSynchronized(GreatswordAnimations.AUTO1, 0.0F);
            for (int i = 0; i < 40; i++) FMLLoader.tick(server);
            // Only the conjured stack's 4-block blade reaches the target.
            assertEquals(held == conjured ? 13 : 20, target.getHealth(), 1e-4);
        }
        FMLLoader.stopServer(server);
    }
}
