// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem: no GL, render state is only kept.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};

    private RenderSystem() {}

    public static void enableBlend() {
        GlStateManager._enableBlend();
    }

    public static void disableBlend() {
        GlStateManager._disableBlend();
    }

    /**
     * Stores the color immediately on any thread, unlike RenderSystem, which queues calls made off
     * the render thread.
     */
    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR.clone();
    }

    public static void glDeleteVertexArrays(int array) {
        GlStateManager._glDeleteVertexArrays(array);
    }
}
