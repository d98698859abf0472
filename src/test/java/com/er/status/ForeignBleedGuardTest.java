/*
 * Checks the boundary between this mod's bleeding and Simply Swords' bleed: the foreign implicit
 * bleed must not land through a weapon with the Bloody property, and a foreign bleed on a victim
 * whose bleeding is tracked here is cleared on the next tick without doing damage. A second test
 * checks the mixin plugin's test on class shape, which decides which Simply Swords classes its
 * hooks apply to.
 */
package com.er.status;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

import com.er.mixin.compat.StatusCompatibilityMixinPlugin;
import com.er.registry.ERItems;
import com.er.weapon.WeaponProperties;
import com.er.weapon.WeaponProperty;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplyswords.SimplySwords;
import net.sweenus.simplyswords.api.WeaponImplicitRegistry;
import net.sweenus.simplyswords.effect.BleedEffect;
import net.sweenus.simplyswords.item.component.WeaponImplicitComponent;

class ForeignBleedGuardTest {
    @Test
    void simplySwordsBleedStaysOffWhatOurBleedingControls() {
        try (StatusWorld w = new StatusWorld()) {
            var ours = w.player("Ours");
            var theirs = w.player("Theirs");
            ItemStack bloody = new ItemStack(ERItems.ZWEIHANDER.get());
            WeaponProperties.set(bloody, WeaponProperty.BLOODY);
            // The same component goes to both stacks, so the Bloody property is the only
            // difference between the two calls.
            var always = new WeaponImplicitComponent(100);
            WeaponImplicitRegistry.applyBleed(bloody, always, w.attacker, ours, 5f);
            assertFalse(ours.hasEffect(SimplySwords.BLEED));
            WeaponImplicitRegistry.applyBleed(new ItemStack(ERItems.ZWEIHANDER.get()), always, w.attacker, theirs, 5f);
            assertTrue(theirs.hasEffect(SimplySwords.BLEED));
            // A foreign bleed on a victim our bleeding tracks does no harm and is cleared on the tick.
            ours.addEffect(new MobEffectInstance(SimplySwords.BLEED, 100, 0));
            // Five bleeding buildup makes the victim one whose bleeding is tracked here.
            StatusBuildup.add(ours, w.attacker, StatusType.BLEEDING, 5f, false);
            w.tick(1);
            assertFalse(ours.hasEffect(SimplySwords.BLEED));
            // The tracked victim keeps all 20 health, while the untracked one lost 1 to the
            // foreign bleed on that tick.
            assertEquals(20f, ours.getHealth());
            assertEquals(19f, theirs.getHealth());
        }
    }

    @Test
    void mixinsApplyOnlyToTheShapesTheyHook() throws Exception {
        // WeaponImplicitRegistry is accepted only with the flag true and BleedEffect only with it
        // false.
        assertTrue(StatusCompatibilityMixinPlugin.supports(node(WeaponImplicitRegistry.class), true));
        assertTrue(StatusCompatibilityMixinPlugin.supports(node(BleedEffect.class), false));
        assertFalse(StatusCompatibilityMixinPlugin.supports(node(BleedEffect.class), true));
        assertFalse(StatusCompatibilityMixinPlugin.supports(node(WeaponImplicitRegistry.class), false));
    }

    /**
     * Reads the class bytes next to the class by simple name; SKIP_CODE keeps fields and method
     * signatures but drops method bodies, which is all the shape test needs.
     */
    private static ClassNode node(Class<?> type) throws java.io.IOException {
        ClassNode node = new ClassNode();
        try (var in = type.getResourceAsStream(type.getSimpleName() + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        return node;
    }
}
