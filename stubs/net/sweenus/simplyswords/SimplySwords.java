// Stand-in for Simply Swords' mod class net.sweenus.simplyswords.SimplySwords: its presence marks the
// mod as installed; it holds the bleed effect.
package net.sweenus.simplyswords;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.sweenus.simplyswords.effect.BleedEffect;

public final class SimplySwords {
    public static final Holder<MobEffect> BLEED = new Holder.Direct<>(new BleedEffect());

    private SimplySwords() {}
}
