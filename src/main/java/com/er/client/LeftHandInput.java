/*
 * Declares the mixed-stance guard key binding, by default V in the mod's own category, and reads
 * whether it is held.
 */
package com.er.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * Local input of the mixed stance. With a weapon in each hand the use key attacks with the left,
 * so guarding takes its own key.
 */
public final class LeftHandInput {
    /** Held to guard in the mixed stance; registered by {@link ERClientEvents}. */
    public static final KeyMapping MIXED_GUARD = new KeyMapping("key.er_animations.mixed_guard",
            InputConstants.Type.KEYSYM, InputConstants.KEY_V, "key.categories.er_animations");

    private LeftHandInput() {}

    /** Whether the mixed-stance guard key is held with no screen open. */
    public static boolean mixedGuardHeld() {
        // The screen check keeps guarding off while a menu or chat is open.
        return Minecraft.getInstance().screen == null && MIXED_GUARD.isDown();
    }
}
