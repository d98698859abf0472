/*
 * Maps an arts school to the wake key its slash sheds and, on the server only, hands that key and
 * a tick count to ERNetwork to send to the caster's watchers; clients do nothing here.
 */
package com.er.combat;

import com.er.status.ERNetwork;

import net.minecraft.world.entity.LivingEntity;

/**
 * The elemental slash art: for a few ticks the caster's swings shed the wake of its school,
 * shown by every client that tracks the caster.
 */
public final class ElementalSlash {
    private ElementalSlash() {}

    /** The wake key a school's slash sheds. */
    public static String wakeKey(ArtVariants.ArtSchool school) {
        // A null school gives a null key, which begin then ignores.
        if (school == null) return null;
        return switch (school) {
            case FIRE -> "fiery";
            case FROST -> "frosty";
            case STORM -> "lightning";
            case VOID -> "dark";
            case HOLY -> "holy";
            case MOON -> "magic";
            case DEEP -> "occult";
            case GALE -> "wind";
            case DEATH -> "death";
        };
    }

    /** Server side: tells the caster's watchers to dress its swings in the wake for {@code ticks}. */
    public static void begin(LivingEntity caster, String wakeKey, int ticks) {
        // Client-side calls, a missing caster or key, and zero or negative durations all send
        // nothing.
        if (caster == null || wakeKey == null || ticks <= 0 || caster.level().isClientSide()) return;
        ERNetwork.sendSlashWake(caster, wakeKey, ticks);
    }
}
