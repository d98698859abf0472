package com.er.weapon;

import com.er.entity.SlashPalette;

import net.minecraft.world.item.ItemStack;

/**
 * Resolves the elemental bolt a weapon launches from its Enhancement levels, a matching
 * coating and an innate projectile signature.
 */
public record EnhancementProjectile(Kind kind, float damageFraction, boolean intrinsic, boolean coating) {

    public enum Kind {
        HOLY(WeaponProperty.HOLY, SlashPalette.HOLY, 40, 1.5f),
        MAGIC(WeaponProperty.MAGIC, SlashPalette.GLINT, 40, 1.5f),
        GRAVITY(WeaponProperty.GRAVITY, SlashPalette.MAGIC, 20, 2.0f),
        FROST(null, SlashPalette.FROST, 40, 1.5f);

        final WeaponProperty ordinary;
        final SlashPalette palette;
        final int percent;
        final float innateMultiplier;
        Kind(WeaponProperty ordinary, SlashPalette palette, int percent, float innateMultiplier) {
            this.ordinary = ordinary;
            this.palette = palette;
            this.percent = percent;
            this.innateMultiplier = innateMultiplier;
        }
        public WeaponProperty ordinary() { return ordinary; }
        /** Wake name for this kind. */
        public String wake() {
            return switch (this) {
                case HOLY -> "holy";
                case MAGIC -> "glintstone";
                case GRAVITY -> "magic";
                case FROST -> "frosty";
            };
        }
    }

    /** A projectile property is compatible unless the weapon's innate signature names another one. */
    public static boolean compatible(ItemStack weapon, WeaponProperty property) {
        if (property == null || !WeaponEnhancements.projectile(property)) return true;
        Kind signature = LegendaryEnhancements.projectileKind(weapon);
        // A FROST signature has no ordinary property, so no projectile property can match it and
        // every one is refused.
        return signature == null || signature.ordinary == property;
    }

    /** Null when no projectile-producing source is present; otherwise the first kind that has one. */
    public static EnhancementProjectile resolve(ItemStack weapon, long now) {
        if (weapon.isEmpty()) return null;
        Kind signature = LegendaryEnhancements.projectileKind(weapon);
        WeaponCoatings.Kind coat = WeaponCoatings.kind(weapon, now);
        // Declaration order sets priority: without a signature, the first kind with a level or a
        // matching coating wins.
        for (Kind kind : Kind.values()) {
            // An innate signature hides every other kind.
            if (signature != null && signature != kind) continue;
            // FROST has no ordinary property, so it fires only from a coating or an innate
            // signature.
            int level = kind.ordinary == null ? 0 : WeaponEnhancements.level(weapon, kind.ordinary);
            boolean coated = coat != null && coat.projectile() == kind.palette
                    // Only the gravity coating matches the gravity kind.
                    && (kind == Kind.GRAVITY) == (coat == WeaponCoatings.Kind.GRAVITY);
            // With a signature, its kind is returned even at level zero and uncoated: the innate
            // source alone produces the bolt.
            if (level == 0 && !coated && signature == null) continue;
            float strength = CombatProperties.propertyStrength(weapon);
            // Example: MAGIC level 2 plus coating at strength 1 gives 40 * 1 * 3 = 120 percent, a
            // fraction of 1.2.
            float percent = kind.percent * strength * (level + (coated ? 1 : 0));
            if (signature != null) {
                for (LegendaryEnhancements.Power innate : LegendaryEnhancements.slots(weapon)) {
                    if (LegendaryEnhancements.projectileKind(innate) == kind) {
                        // Each matching slot adds its own share, so a pair counts twice; GRAVITY
                        // at strength 1 adds floor(20 * 2.0 * 1) = 40 per slot.
                        percent += (float) Math.floor(kind.percent * kind.innateMultiplier * strength);
                    }
                }
            }
            return new EnhancementProjectile(kind, percent / 100f, signature != null, coated);
        }
        return null;
    }
}
