// Stand-in for Epic Fight's yesman.epicfight.client.renderer.shader.compute.backend.ssbo.OutputSSBO: the compute output buffer.
// close() keeps the exact bytecode shape ComputeOutputCleanupGuard accepts; each delete is recorded by GlStateManager.
package yesman.epicfight.client.renderer.shader.compute.backend.ssbo;

import java.io.Closeable;

import com.mojang.blaze3d.platform.GlStateManager;

public class OutputSSBO implements Closeable {
    public final int glSSBO;
    public final int size;
    public final DynamicSSBO.DataMode mode;

    public OutputSSBO(short stride, int count, DynamicSSBO.DataMode mode) {
        this.glSSBO = GlStateManager._glGenBuffers();
        this.size = stride * count;
        this.mode = mode;
    }

    @Override
    public void close() {
        if (this.glSSBO != 0) {
            GlStateManager._glDeleteBuffers(this.glSSBO);
        }
    }
}
