/*
 * Maps a weapon to a fixed list of Power slots, then derives status buildup, Rally fraction, flat
 * damage, projectile kind and tooltip lines from that list. slots is the single source: a Somber
 * roster definition wins, otherwise the weapon's UniquePower picks a list, and a repeated entry
 * counts as another copy of that power. No state is stored; every method recomputes slots on each
 * call. List order matters only to projectileKind, which takes the first slot that maps to a kind.
 */
package com.er.weapon;

import com.er.status.StatusType;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Fixed Enhancement packages of Legendary weapons and Somber roster weapons.
 */
public final class LegendaryEnhancements {
    private LegendaryEnhancements() {}

    /**
     * Each power either carries the status it builds up or null; a null power has no effect here
     * beyond its tooltip line unless buildup, rally, damage or projectileKind names it explicitly.
     */
    public enum Power {
        BLOOD_LORD(StatusType.BLEEDING),
        GIANT(StatusType.FIRE),
        DESPAIR(StatusType.DARK),
        DRAGON_LORD(StatusType.LIGHTNING),
        DESTINED_DEATH(StatusType.DEATH),
        LORD_OF_FRENZIED_FLAME(StatusType.MADNESS),
        NIGHT(StatusType.FROSTBITE),
        ETERNAL_SLEEP(StatusType.SLEEP),
        HOUSE_MARAIS(null),
        UNDEFEATED(null),
        SOLITUDE(null),
        GOLDEN_ORDER(null),
        DARK_MOON(null),
        LIGHTLESS_VOID(null),
        STARSCOURGE(null),
        SERPENT_HUNTER(null);

        final StatusType status;
        Power(StatusType status) { this.status = status; }
        /**
         * Built from the lowercased constant name, so NIGHT gives the key ending in night;
         * Locale.ROOT keeps the lowercasing the same under every system locale.
         */
        String key() {
            return "innate_enhancement.er_animations." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** Fixed package of the weapon; Somber roster entries override unique powers. */
    public static List<Power> slots(ItemStack stack) {
        WeaponRoster.Definition definition = WeaponRoster.get(stack.getItem());
        // A Somber definition replaces the unique-power table entirely, even when its power list
        // is empty; valueOf throws if a stored name does not exactly match a constant.
        if (definition != null && definition.somber()) {
            // The roster stores the Somber package by power name.
            return definition.powers().stream().map(Power::valueOf).toList();
        }
        UniquePower unique = UniquePower.forStack(stack);
        if (unique == null) return List.of();
        // The switch has no default, so every UniquePower constant must be listed or it will not
        // compile; entries that return no slots make damage fall back to the unique power's own
        // weaponDamage.
        return switch (unique) {
            case SOLITUDE -> List.of(Power.SOLITUDE);
            case DARK_MOON -> List.of(Power.DARK_MOON, Power.NIGHT);
            case GOLDEN_ORDER, WAVE_OF_GOLD -> List.of(Power.GOLDEN_ORDER, Power.SOLITUDE);
            case BLASPHEMOUS -> List.of(Power.GIANT, Power.UNDEFEATED);
            case COLOSSUS -> pair(Power.SOLITUDE);
            case MALIKETH, BLACK_KNIFE -> pair(Power.DESTINED_DEATH);
            case METEORIC, DRAKE_LORD -> pair(Power.DRAGON_LORD);
            case RADAHN -> List.of(Power.STARSCOURGE, Power.SOLITUDE);
            case MAGMA_WYRM, IMPALER -> pair(Power.GIANT);
            case ROYAL, WOLF, DEATH_POKER -> pair(Power.NIGHT);
            case MORGOTT -> List.of(Power.BLOOD_LORD, Power.GIANT);
            case DYNASTY -> pair(Power.BLOOD_LORD);
            case MALENIA -> pair(Power.UNDEFEATED);
            case DESPAIR -> pair(Power.DESPAIR);
            case FRENZIED_FLAME -> pair(Power.LORD_OF_FRENZIED_FLAME);
            case NIGHT_AND_FLAME -> List.of(Power.NIGHT, Power.GIANT);
            case HOUSE_MARAIS -> List.of(Power.HOUSE_MARAIS);
            case ETERNAL_SLEEP -> pair(Power.ETERNAL_SLEEP);
            case LIGHTLESS_VOID -> List.of(Power.LIGHTLESS_VOID, Power.NIGHT);
            case CRUCIBLE, MOONKNIGHT -> List.of();
            case GREATSHOVEL -> List.of();
        };
    }

    /**
     * Counting methods use Collections.frequency, so a pair doubles the per-slot effect.
     */
    private static List<Power> pair(Power power) { return List.of(power, power); }

    /**
     * A weapon whose property strength exceeds 1 gets the larger per-slot values in buildup, rally
     * and damage.
     */
    private static boolean slow(ItemStack stack) {
        return CombatProperties.propertyStrength(stack) > 1f;
    }

    /** Status buildup of each slot; House Marais adds one point to four statuses. */
    static void buildup(ItemStack stack, BiConsumer<StatusType, Float> add) {
        List<Power> slots = slots(stack);
        if (slots.isEmpty()) return;
        // The consumer is called once per slot, so a Night pair on a non-slow weapon reports
        // FROSTBITE with 3 twice.
        float base = slow(stack) ? 4f : 3f;
        for (Power power : slots) {
            if (power.status != null) {
                add.accept(power.status, base);
            } else if (power == Power.HOUSE_MARAIS) {
                for (StatusType element : new StatusType[] {
                        StatusType.BLEEDING, StatusType.FROSTBITE,
                        StatusType.POISON, StatusType.FIRE
                }) {
                    add.accept(element, 1f);
                }
            }
        }
    }

    /** Rally fraction from Undefeated slots. */
    static double rally(ItemStack stack) {
        // Each Undefeated slot adds 0.075, or 0.10 when slow; Malenia's pair on a non-slow weapon
        // gives 0.15.
        int count = Collections.frequency(slots(stack), Power.UNDEFEATED);
        return count * (slow(stack) ? 0.10 : 0.075);
    }

    /** Flat damage bonus: Solitude slots, or the unique power's damage when there are no slots. */
    public static float damage(ItemStack stack) {
        List<Power> slots = slots(stack);
        // The unique power's damage is used only when there are no slots at all; a weapon with
        // slots but no Solitude gets 0 here.
        if (slots.isEmpty()) {
            UniquePower power = UniquePower.forStack(stack);
            return power == null ? 0f : power.weaponDamage(CombatProperties.heavy(stack));
        }
        int count = Collections.frequency(slots, Power.SOLITUDE);
        // Solitude adds 1 per slot, or 1.5 when slow; Colossus's pair on a slow weapon gives 3.
        return count * (slow(stack) ? 1.5f : 1f);
    }

    static EnhancementProjectile.Kind projectileKind(Power power) {
        // Only these four powers launch projectiles; every other power maps to null.
        return switch (power) {
            case GOLDEN_ORDER -> EnhancementProjectile.Kind.HOLY;
            case DARK_MOON -> EnhancementProjectile.Kind.FROST;
            case LIGHTLESS_VOID -> EnhancementProjectile.Kind.MAGIC;
            case STARSCOURGE -> EnhancementProjectile.Kind.GRAVITY;
            default -> null;
        };
    }

    /** Projectile kind of the first slot that has one, or null. */
    public static EnhancementProjectile.Kind projectileKind(ItemStack stack) {
        // The first slot with a kind wins, and EnhancementProjectile treats that kind as the
        // weapon's innate signature.
        for (Power power : slots(stack)) {
            EnhancementProjectile.Kind kind = projectileKind(power);
            if (kind != null) return kind;
        }
        return null;
    }

    /** Adds one gold line per distinct power, with its count when above one. */
    public static void appendTooltip(ItemStack stack, List<Component> lines) {
        List<Power> slots = slots(stack);
        // LinkedHashSet drops duplicates but keeps first-seen slot order, so a pair yields one
        // line ending in ×2.
        for (Power power : new LinkedHashSet<>(slots)) {
            MutableComponent line = Component.translatable(power.key());
            int count = Collections.frequency(slots, power);
            if (count > 1) line.append(" ×" + count);
            lines.add(line.withStyle(ChatFormatting.GOLD));
        }
    }
}
