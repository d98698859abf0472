// Stand-in for Simply Swords' net.sweenus.simplyswords.api.WeaponImplicitRegistry: applies a weapon's
// implicit effects on hit; applyBleed gives the victim Simply Swords' bleed for 5 seconds with the
// implicit's chance.
package net.sweenus.simplyswords.api;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.sweenus.simplyswords.SimplySwords;
import net.sweenus.simplyswords.item.component.WeaponImplicitComponent;

public final class WeaponImplicitRegistry {
    private WeaponImplicitRegistry() {}

    public static void applyBleed(ItemStack weapon, WeaponImplicitComponent implicit, LivingEntity attacker,
                                  LivingEntity victim, float damage) {
        if (victim == attacker || damage <= 0.0F) return;
        if (attacker.getRandom().nextInt(100) < implicit.bleedChance()) {
            victim.addEffect(new MobEffectInstance(SimplySwords.BLEED, 100, 0));
        }
    }
}
