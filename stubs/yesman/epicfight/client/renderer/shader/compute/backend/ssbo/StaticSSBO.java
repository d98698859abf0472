// Stand-in for Epic Fight's yesman.epicfight.client.renderer.shader.compute.backend.ssbo.StaticSSBO: an upload-once storage buffer.
package yesman.epicfight.client.renderer.shader.compute.backend.ssbo;

import java.io.Closeable;

import com.mojang.blaze3d.platform.GlStateManager;

public class StaticSSBO implements Closeable {
    public final int glSSBO;
    public final int size;

    public StaticSSBO(int size) {
        this.glSSBO = GlStateManager._glGenBuffers();
        this.size = size;
    }

    @Override
    public void close() {
        GlStateManager._glDeleteBuffers(glSSBO);
    }
}
