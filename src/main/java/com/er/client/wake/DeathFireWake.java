/*
 * Recognises the Destined Death art clip by namespace and path, and supplies the two wake parts it
 * sheds in place of the weapon's element: a flame spew and a cloud accent. The shared part builder
 * keeps the order of the sixteen tuning values in one place.
 */
package com.er.client.wake;

import com.er.client.MoveClass;
import com.er.wake.WakeSpec;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

/** The red death fire that the Destined Death weapon-art clip sheds, whatever the weapon carries. */
public final class DeathFireWake {
    private static final String CLIP = "biped_weapon_skill_destined_death_attack1";

    private DeathFireWake() {}

    /** Whether the clip is the Destined Death art, bare or under any folder of bks_weapon_arts. */
    public static boolean matches(AssetAccessor<? extends StaticAnimation> animation) {
        ResourceLocation id = animation == null ? null : animation.registryName();
        if (id == null || !"bks_weapon_arts".equals(id.getNamespace())) return false;
        // The slash before the name stops a longer clip name that merely ends with the same text
        // from matching.
        return id.getPath().equals(CLIP) || id.getPath().endsWith("/" + CLIP);
    }

    /** Dense rising flame spew with a smoke accent; a skill cast burns thicker than a swing. */
    public static List<WakeSpec.Part> parts(MoveClass move) {
        // Only the rates scale: at 1.4 the spew goes from 1.6 to 2.24 and the cloud from 0.3 to
        // 0.42, while lives, sizes and delays stay fixed.
        double scale = move == MoveClass.SKILL || move == MoveClass.SLASH ? 1.4 : 1.0;
        return List.of(
                WakeConfig.part("death_fire_spew", 1.6 * scale, 1.0, 0.4, 0.2, 0.1, 0.2, 0.5,
                        0.14, 0.35, 0.3, -0.03, false, 10, 18, 0),
                WakeConfig.part("cloud", 0.3 * scale, 0.7, 0.1, 0.3, 0.2, 0.05, 0.2,
                        0.1, 0.3, 0.0, 0.0, true, 14, 22, 2));
    }
}
