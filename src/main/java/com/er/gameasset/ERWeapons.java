/*
 * Ties the mod's animation sets to Epic Fight weapon capabilities. On the animation registry
 * event, every set's build runs, and each holder set files its grips into KITS through kit. On the
 * preset event, one factory is registered per assembled family and per TYPES entry. When a typed
 * factory builds an item, it records the item in TYPED and turns each filed grip into a combo, an
 * innate skill, an idle and locomotion, so a grip missing from KITS at that moment leaves that
 * style without moves. At play time, select, sneakAttack and chargeHold resolve moves from the
 * main-hand item's TYPED entry and its current style.
 */
package com.er.gameasset;

import com.er.skill.ERSkills;
import com.er.weapon.ColossalGreatsword;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.api.forgeevent.WeaponCapabilityPresetRegistryEvent;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;

/**
 * This mod's Epic Fight weapon types. Registers every animation of the mod and the weapon-type
 * presets: er_animations:assembly/&lt;family&gt; for each assembled family and
 * er_animations:&lt;type&gt; for the holder-set types below. Remembers which type each item was
 * built with.
 */
@EventBusSubscriber(modid = "er_animations", bus = EventBusSubscriber.Bus.MOD)
public final class ERWeapons {
    private ERWeapons() {}

    /** One grip of a holder-set type: its combo (autos, dash, jump) and its heavy-skill moves. */
    record Grip(List<AnimationAccessor<? extends AttackAnimation>> combo,
        AnimationAccessor<? extends AttackAnimation> run, AnimationAccessor<? extends AttackAnimation> air,
        AnimationAccessor<? extends AttackAnimation> heavy1, AnimationAccessor<? extends AttackAnimation> heavy2,
        AnimationAccessor<? extends StaticAnimation> charge, AnimationAccessor<? extends StaticAnimation> idle) {}

    /** category: EF weapon category name; halfLength: blade collider default. */
    private record Type(String category, double halfLength, boolean greatswordLocomotion) {}

    /**
     * Keys are the preset names. category must name a CapabilityItem.WeaponCategories constant,
     * because preset resolves it with valueOf, which throws on any other string. halfLength also
     * sets the default centre: colossal_greatsword's 1.4 centres its box 1.4 out along -Z, so it
     * reaches 2.8.
     */
    private static final Map<String, Type> TYPES = Map.of(
        "greatsword", new Type("GREATSWORD", 1.0, true),
        "colossal_greatsword", new Type("GREATSWORD", 1.4, true),
        "greataxe", new Type("AXE", 0.9, true),
        "katana", new Type("UCHIGATANA", 0.85, false),
        "tachi", new Type("TACHI", 1.0, false),
        "sword", new Type("SWORD", 0.7, false));

    /**
     * The styles preset tries in turn; a style with no grip, even after the MIXED-to-ONE_HAND
     * fallback, is skipped.
     */
    private static final List<Style> STYLES = List.of(CapabilityItem.Styles.TWO_HAND,
        CapabilityItem.Styles.ONE_HAND, ERStyles.POWERSTANCE, ERStyles.MIXED);

    /** Grips per type, filled while the holder sets build. */
    private static final Map<String, Map<Style, Grip>> KITS = new ConcurrentHashMap<>();
    /** Type each item's capability was built with. */
    private static final Map<Item, String> TYPED = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onAnimationRegistry(AnimationManager.AnimationRegistryEvent event) {
        // Every clip of the mod is registered under the er_animations namespace by this one
        // builder callback.
        event.newBuilder("er_animations", ERWeapons::buildAnimations);
    }

    private static void buildAnimations(AnimationManager.AnimationBuilder b) {
        // Grip records capture accessor fields at the moment kit is called, so a set that borrows
        // another set's fields must build after it or it files nulls. The colossal greatsword and
        // greataxe sets, for instance, take the greatsword's CHARGE, HOLD and heavies.
        AssembledWeapons.build(b, Armatures.BIPED.get());
        // Greatsword first (its charge holds and heavies are shared), thrusts before katanas.
        GreatswordAnimations.build(b);
        ThrustAnimations.build(b);
        KatanaAnimations.build(b);
        SwordAnimations.build(b);
        GreataxeAnimations.build(b);
        ColossalGreatswordAnimations.build(b);
        TachiAnimations.build(b);
        StatusAnimations.build(b);
    }

    @SubscribeEvent
    public static void onWeaponPresets(WeaponCapabilityPresetRegistryEvent event) {
        // These loops only register factories; each lambda runs later, once per item given that
        // type. Assembled families pass null as configure's third argument.
        for (String family : AssembledWeapons.profiles().keySet())
            event.getTypeEntry().put(ResourceLocation.fromNamespaceAndPath("er_animations", "assembly/" + family),
                item -> AssembledWeapons.configure(family, item, null));
        // Holder-set types all go through preset, which is the only place TYPED is filled.
        for (String type : TYPES.keySet())
            event.getTypeEntry().put(ResourceLocation.fromNamespaceAndPath("er_animations", type),
                item -> preset(type, item));
    }

    static void kit(String type, Style style, Grip grip) {
        // A second kit for the same type and style replaces the earlier grip.
        KITS.computeIfAbsent(type, key -> new ConcurrentHashMap<>()).put(style, grip);
    }

    public static boolean isGreataxe(Item item) {
        // False for any item whose preset has not run, since TYPED is filled only by preset.
        return "greataxe".equals(TYPED.get(item));
    }

    public static boolean isTachi(Item item) {
        return "tachi".equals(TYPED.get(item));
    }

    /**
     * The held type's move for a heavy-skill input ("Heavy 1 (Charged)", "Heavy 2 (Charged)",
     * "Running Heavy", "Jump Heavy"), or null when the main hand has no holder-set type.
     */
    public static AnimationAccessor<? extends AttackAnimation> select(LivingEntityPatch<?> patch, String input) {
        // The grip comes from the main-hand item and its current style; an input string outside
        // the four cases also gives null.
        Grip grip = grip(patch);
        if (grip == null)
            return null;
        return switch (input) {
            case "Heavy 1 (Charged)" -> grip.heavy1;
            case "Heavy 2 (Charged)" -> grip.heavy2;
            case "Running Heavy" -> grip.run;
            case "Jump Heavy" -> grip.air;
            default -> null;
        };
    }

    /** The held type's sneak attack (its holder's PS_SNEAK_ATTACK), or null when it has none. */
    public static AnimationAccessor<? extends AttackAnimation> sneakAttack(LivingEntityPatch<?> patch) {
        // Keyed by type name alone, so style plays no part here; colossal_greatsword and tachi
        // have no case and give null, as do untyped items through the empty default.
        return switch (TYPED.getOrDefault(patch.getOriginal().getMainHandItem().getItem(), "")) {
            case "greatsword" -> GreatswordAnimations.PS_SNEAK_ATTACK;
            case "greataxe" -> GreataxeAnimations.PS_SNEAK_ATTACK;
            case "katana" -> KatanaAnimations.PS_SNEAK_ATTACK;
            case "sword" -> SwordAnimations.PS_SNEAK_ATTACK;
            default -> null;
        };
    }

    /** The held type's charge hold, or null when the main hand has no holder-set type. */
    public static AnimationAccessor<? extends StaticAnimation> chargeHold(LivingEntityPatch<?> patch) {
        Grip grip = grip(patch);
        return grip == null ? null : grip.charge;
    }

    private static Grip grip(LivingEntityPatch<?> patch) {
        // Only the main hand's item and style are read; the off hand matters only through the
        // style its provider reports.
        String type = TYPED.get(patch.getOriginal().getMainHandItem().getItem());
        return type == null ? null
            : grip(type, patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(patch));
    }

    /** Mixed stance falls back to the one-handed grip of types that have no mixed chain. */
    private static Grip grip(String type, Style style) {
        // A type that never filed a kit gets an empty map and so a null grip.
        Map<Style, Grip> kit = KITS.getOrDefault(type, Map.of());
        Grip grip = kit.get(style);
        // A type with no MIXED grip uses its ONE_HAND grip in mixed stance, while greataxe files
        // MIXED and uses that. No other style falls back.
        return grip == null && style == ERStyles.MIXED ? kit.get(CapabilityItem.Styles.ONE_HAND) : grip;
    }

    /**
     * Two-handed with an empty off hand; powerstance with a second weapon of the same type (when
     * the type has one); mixed with any other typed or assembled weapon; otherwise one-handed.
     */
    private static Style style(LivingEntityPatch<?> patch, String type) {
        // Both the style provider and the combination predicate call this, so the style is
        // recomputed from the current off hand on every query.
        ItemStack offhand = patch.getOriginal().getOffhandItem();
        if (offhand.isEmpty())
            return CapabilityItem.Styles.TWO_HAND;
        String other = TYPED.get(offhand.getItem());
        // Powerstance needs the same type name and a filed POWERSTANCE grip. Two items of a type
        // without one fall through to MIXED, because other is non-null.
        if (type.equals(other) && KITS.getOrDefault(type, Map.of()).containsKey(ERStyles.POWERSTANCE))
            return ERStyles.POWERSTANCE;
        // Any other non-empty off-hand item gives ONE_HAND.
        if (other != null || AssembledWeapons.profile(offhand.getItem()) != null)
            return ERStyles.MIXED;
        return CapabilityItem.Styles.ONE_HAND;
    }

    /** The blade collider of a measured or roster reach: its length and centre along the tool joint's -Z. */
    public static Collider collider(ColossalGreatsword.Reach reach) {
        // Three boxes along the blade; the x and y centre offsets are always zero, and only the
        // half-length and z centre come from the reach.
        return new MultiOBBCollider(3, 0.1, 0.2, reach.halfLength(), 0.0, 0.0, reach.centerZ());
    }

    private static WeaponCapability.Builder preset(String name, Item item) {
        // Overwrites any earlier type recorded for the same item, so the last preset applied wins.
        TYPED.put(item, name);
        Type type = TYPES.get(name);
        // Measured and roster reaches carry their own length and centre.
        ColossalGreatsword.Reach reach = ColossalGreatsword.reachOf(item);
        WeaponCapability.Builder builder = WeaponCapability.builder();
        // With no reach, the box is centred one half-length out along -Z, so it starts at the tool
        // joint: greatsword 1.0 spans 0 to -2.0.
        builder.collider(reach != null ? collider(reach)
            : new MultiOBBCollider(3, 0.1, 0.2, type.halfLength(), 0.0, 0.0, -type.halfLength()));
        builder.category(CapabilityItem.WeaponCategories.valueOf(type.category()));
        builder.canBePlacedOffhand(true);
        // The provider runs per patch, so the style follows whatever is in the off hand at the
        // time.
        builder.styleProvider(patch -> style(patch, name));
        // Weapon combination is allowed exactly when style returns one of the two ERStyles,
        // POWERSTANCE or MIXED.
        builder.weaponCombinationPredicator(patch -> style(patch, name) instanceof ERStyles);
        // STYLES order is fixed, and every style that has a grip gets the same innate skill,
        // ERSkills.GREATSWORD_HEAVY.
        for (Style style : STYLES) {
            Grip grip = grip(name, style);
            if (grip == null)
                continue;
            builder.newStyleCombo(style, grip.combo().toArray(AnimationAccessor[]::new));
            builder.innateSkill(style, stack -> ERSkills.GREATSWORD_HEAVY);
            boolean twoHand = style == CapabilityItem.Styles.TWO_HAND;
            // A grip with no idle clip holds the longsword pose when two-handed and the plain
            // biped idle otherwise.
            builder.livingMotionModifier(style, LivingMotions.IDLE, grip.idle() != null ? grip.idle()
                : twoHand ? Animations.BIPED_HOLD_LONGSWORD : Animations.BIPED_IDLE);
            locomotion(builder, style, type.greatswordLocomotion(), twoHand);
            // Every holder-set type and style blocks with the greatsword GUARD pose.
            builder.livingMotionModifier(style, LivingMotions.BLOCK, GreatswordAnimations.GUARD);
        }
        return builder;
    }

    /**
     * Any style other than TWO_HAND, including powerstance and mixed, gets the one-handed set of
     * its family.
     */
    private static void locomotion(WeaponCapability.Builder builder, Style style, boolean greatsword,
        boolean twoHand) {
        // Each list must stay in the same order as motions below, index for index, because the
        // loop pairs them by position.
        List<AnimationAccessor<? extends StaticAnimation>> set = greatsword ? twoHand
            ? List.of(GreatswordAnimations.WALK, GreatswordAnimations.RUN, GreatswordAnimations.GREATSWORD_JUMP,
                GreatswordAnimations.GREATSWORD_FALL, GreatswordAnimations.GREATSWORD_LANDING,
                GreatswordAnimations.GREATSWORD_SNEAK_WALK, GreatswordAnimations.GREATSWORD_SNEAK_IDLE)
            : List.of(GreatswordAnimations.OH_WALK, GreatswordAnimations.OH_RUN, GreatswordAnimations.OH_JUMP_MOTION,
                GreatswordAnimations.OH_FALL, GreatswordAnimations.OH_LANDING,
                GreatswordAnimations.OH_SNEAK_WALK, GreatswordAnimations.OH_SNEAK_IDLE)
            : twoHand
            ? List.of(KatanaAnimations.WALK, KatanaAnimations.RUN, KatanaAnimations.JUMP_MOTION,
                KatanaAnimations.FALL, KatanaAnimations.LANDING, KatanaAnimations.SNEAK_WALK,
                KatanaAnimations.SNEAK_IDLE)
            : List.of(KatanaAnimations.OH_WALK, KatanaAnimations.OH_RUN, KatanaAnimations.OH_JUMP_MOTION,
                KatanaAnimations.OH_FALL, KatanaAnimations.OH_LANDING, KatanaAnimations.OH_SNEAK_WALK,
                KatanaAnimations.OH_SNEAK_IDLE);
        // By position, SNEAK takes the sneak walk clip and KNEEL takes the sneak idle clip.
        LivingMotions[] motions = {LivingMotions.WALK, LivingMotions.RUN, LivingMotions.JUMP, LivingMotions.FALL,
            LivingMotions.LANDING_RECOVERY, LivingMotions.SNEAK, LivingMotions.KNEEL};
        for (int i = 0; i < motions.length; i++)
            builder.livingMotionModifier(style, motions[i], set.get(i));
        // CHASE reuses set.get(0), the walk clip.
        builder.livingMotionModifier(style, LivingMotions.CHASE, set.get(0));
    }
}
