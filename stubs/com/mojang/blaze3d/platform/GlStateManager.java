// Stand-in for Mojang's com.mojang.blaze3d.platform.GlStateManager: no GL, so object ids are counted and deletions recorded.
package com.mojang.blaze3d.platform;

import java.util.ArrayList;
import java.util.List;

public final class GlStateManager {
    private static int nextId;
    private static boolean blend;
    private static final List<Integer> DELETED_BUFFERS = new ArrayList<>();
    private static final List<Integer> DELETED_VERTEX_ARRAYS = new ArrayList<>();

    private GlStateManager() {}

    /**
     * Ids come from one counter shared with vertex arrays, with no GL call, unlike GlStateManager,
     * which asks the driver.
     */
    public static synchronized int _glGenBuffers() {
        return ++nextId;
    }

    public static synchronized int _glGenVertexArrays() {
        return ++nextId;
    }

    public static synchronized void _glDeleteBuffers(int buffer) {
        DELETED_BUFFERS.add(buffer);
    }

    public static synchronized void _glDeleteVertexArrays(int array) {
        DELETED_VERTEX_ARRAYS.add(array);
    }

    public static void _enableBlend() {
        blend = true;
    }

    public static void _disableBlend() {
        blend = false;
    }

    /** Stand-in only: every buffer id deleted so far, in order (repeats mean repeated deletes). */
    public static synchronized List<Integer> deletedBuffers() {
        return List.copyOf(DELETED_BUFFERS);
    }
}
