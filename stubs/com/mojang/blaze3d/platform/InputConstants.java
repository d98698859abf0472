// Stand-in for Mojang's com.mojang.blaze3d.platform.InputConstants: GLFW key codes and actions.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int RELEASE = 0;
    public static final int KEY_SPACE = 32;
    public static final int KEY_V = 86;
    public static final int KEY_W = 87;
    public static final int KEY_LSHIFT = 340;

    private InputConstants() {}

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
