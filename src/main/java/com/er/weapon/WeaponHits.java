/*
 * Classifies hits and animations for the weapon code: whether an attacker is in a heavy attack,
 * whether a strike boosts enhancements, whether damage comes from the bks_weapon_arts namespace,
 * which charged coating a player's melee hit carries, and whether a hit is Destined Death contact.
 * Each check reads the attacker's Epic Fight patch, and on the server its animator's current real
 * animation, together with the damage source's type key and direct entity. The helpers call one
 * another: chargedCoating refuses Destined Death contact, and boostsEnhancements falls back to
 * weapon-art damage and then to the animation now playing.
 */
package com.er.weapon;

import com.er.combat.ElementalReach;
import com.er.gameasset.AssembledWeapons;
import com.er.gameasset.ChargedHeavyAttackAnimation;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

public final class WeaponHits {

    private WeaponHits() {
    }

    /**
     * A clip recognised by HeavyAttacks is enough on either side; otherwise only a server animator
     * is checked, by matching the current real animation's registry id as a string against
     * AssembledWeapons.isHeavy. Entities without a patch are never heavy.
     */
    public static boolean isHeavyAttack(LivingEntity attacker) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(attacker, LivingEntityPatch.class);
        if (patch == null) {
            return false;
        }
        if (HeavyAttacks.playing(patch.getAnimator()) != null) {
            return true;
        }
        if (patch.getAnimator() instanceof ServerAnimator server) {
            var animation = server.animationPlayer.getRealAnimation();
            ResourceLocation id = animation == null ? null : animation.registryName();
            return id != null && AssembledWeapons.isHeavy(id.toString());
        }
        return false;
    }

    /**
     * Order decides the result: an Epic Fight source that names its animation is judged by that
     * animation alone, so the weapon-art test is skipped for it. Otherwise weapon-art damage
     * boosts, and as a last resort the server animation still playing is judged.
     */
    public static boolean boostsEnhancements(LivingEntity attacker, DamageSource source) {
        if (source instanceof EpicFightDamageSource epic && epic.getAnimation() != null) {
            return boostsEnhancements(attacker, epic.getAnimation());
        }
        if (isWeaponArtDamage(source, attacker)) {
            return true;
        }
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(attacker, LivingEntityPatch.class);
        return patch != null && patch.getAnimator() instanceof ServerAnimator server
                && !server.animationPlayer.isEnd()
                && boostsEnhancements(attacker, server.animationPlayer.getRealAnimation());
    }

    /**
     * Any animation in the bks_weapon_arts namespace boosts. Any other animation must be a
     * chargeable heavy, by registry id or by its own chargeable flag, and must have been charged
     * at least 16 ticks: 15 gives false and 16 gives true.
     */
    static boolean boostsEnhancements(LivingEntity attacker, AssetAccessor<? extends DynamicAnimation> animation) {
        if (animation == null || animation.registryName() == null) {
            return false;
        }
        ResourceLocation id = animation.registryName();
        if (id.getNamespace().equals("bks_weapon_arts")) {
            return true;
        }
        boolean chargeable = AssembledWeapons.isChargeableHeavy(id.toString()) || (animation.get() instanceof ChargedHeavyAttackAnimation heavy && heavy.isChargeable());
        if (!chargeable) {
            return false;
        }
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(attacker, LivingEntityPatch.class);
        return patch != null && animation.get() instanceof StaticAnimation clip
                && SlashFiring.chargeTicksOf(patch, clip.getAccessor()) >= 16;
    }

    /**
     * Weapon-art damage is a damage type in the bks_weapon_arts namespace, or a direct entity of
     * that namespace other than the attacker itself, such as a spawned projectile.
     */
    static boolean isWeaponArtDamage(DamageSource source, LivingEntity attacker) {
        ResourceKey<DamageType> key = source.typeHolder().unwrapKey().orElse(null);
        if (key != null && key.location().getNamespace().equals("bks_weapon_arts")) {
            return true;
        }
        Entity direct = source.getDirectEntity();
        return direct != null
                && direct != attacker
                && BuiltInRegistries.ENTITY_TYPE.getKey(direct.getType()).getNamespace().equals("bks_weapon_arts");
    }

    /**
     * Only a living server player striking directly, not a projectile or explosion, at full
     * elemental share and outside Destined Death contact can carry a charged coating; any other
     * case returns null.
     */
    static WeaponCoatings.Kind chargedCoating(DamageSource source, LivingEntity victim) {
        if (source.getEntity() instanceof ServerPlayer player
                && source.getDirectEntity() == player
                && victim != player
                && !player.isSpectator()
                && !player.isRemoved()
                && player.isAlive()
                && !source.is(DamageTypeTags.IS_PROJECTILE)
                && !source.is(DamageTypeTags.IS_EXPLOSION)
                && !(ElementalReach.currentShare() < 1.0F)
                && !isDestinedDeathContact(source)) {
            // Epic Fight sources report the item they used; a vanilla player attack falls back to
            // the main hand; any other type passes null on to WeaponCoatings.chargedKind.
            ItemStack weapon = source instanceof EpicFightDamageSource epic
                    ? epic.getUsedItem()
                    : source.is(DamageTypes.PLAYER_ATTACK)
                    ? player.getMainHandItem()
                    : null;
            return WeaponCoatings.chargedKind(weapon, player.getUUID(), player.level().getGameTime());
        }
        return null;
    }

    public static boolean isDestinedDeathContact(DamageSource source) {
        ResourceKey<DamageType> key = source.typeHolder().unwrapKey().orElse(null);
        if (key != null
                && key.location().getNamespace().equals("bks_weapon_arts")
                && key.location().getPath().equals("destined_death")) {
            return true;
        }
        if (source instanceof EpicFightDamageSource epic) {
            return epic.getAnimation() != null && isDestinedDeath(epic.getAnimation().registryName());
        }
        // For a source that is neither a weapon-art type nor an Epic Fight source, contact counts
        // only on a partial-share direct hit while the attacker's Destined Death clip is playing.
        return ElementalReach.currentShare() < 1.0F
                && source.getEntity() instanceof LivingEntity attacker
                && source.getDirectEntity() == attacker
                && isDestinedDeathPlaying(attacker);
    }

    public static boolean isDestinedDeathPlaying(LivingEntity attacker) {
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(attacker, LivingEntityPatch.class);
        if (patch == null || !(patch.getAnimator() instanceof ServerAnimator animator) || animator.animationPlayer.isEnd()) {
            return false;
        }
        var animation = animator.animationPlayer.getRealAnimation();
        return animation != null && isDestinedDeath(animation.registryName());
    }

    private static boolean isDestinedDeath(ResourceLocation name) {
        if (name == null || !name.getNamespace().equals("bks_weapon_arts")) {
            return false;
        }
        String clip = "biped_weapon_skill_destined_death_attack1";
        // The path may equal the clip name or end with it after a slash, so
        // "x/biped_weapon_skill_destined_death_attack1" also matches.
        return name.getPath().equals(clip) || name.getPath().endsWith("/" + clip);
    }
}
