package com.er.compat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.er.TestItems;
import com.er.weapon.ColossalGreatsword;
import com.er.weapon.ColossusStage;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class ConjuredBladesTest {
    @Test
    void providersAnswerInOrderAndAThrowingOneIsDisabled() {
        Item blade = TestItems.add("othermod:conjured_blade", TestItems.item(-2.4f));
        ItemStack stack = new ItemStack(blade);
        ColossalGreatsword.Reach first = new ColossalGreatsword.Reach("conjured", 0.0, -4.0);
        AtomicInteger thrown = new AtomicInteger();
        ConjuredBlades.registerReach(s -> {
            thrown.incrementAndGet();
            throw new IllegalStateException("broken addon");
        });
        ConjuredBlades.registerReach(s -> s.getItem() == blade ? first : null);
        ConjuredBlades.registerReach(s -> ColossalGreatsword.GENERIC);
        assertSame(first, ColossalGreatsword.reachOf(stack));
        assertSame(first, ColossalGreatsword.reachOf(stack));
        assertEquals(1, thrown.get());
        assertNull(ColossalGreatsword.reachOf(ItemStack.EMPTY));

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
        ConjuredBlades.Host host = ConjuredBlades.hostOf(stack);
        assertNull(host.sneakAttack(null, stack));
        assertSame(host, ConjuredBlades.hostOf(stack));
        assertTrue(host.sneakSwaps());
        assertTrue(ConjuredBlades.offhand(null).isEmpty());
    }
}
