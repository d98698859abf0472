// Stand-in for Epic Fight's yesman.epicfight.client.renderer.shader.compute.ComputeShaderSetup: GPU skinning buffers of one mesh.
// Shape is fixed by ComputeOutputCleanupGuard: destroyBuffers does not close outVertexAttrBO (the leak the mod's mixin fixes),
// and the constructor stores it from (short) slot 2 and slot-4 List.size().
package yesman.epicfight.client.renderer.shader.compute;

import java.util.List;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.client.renderer.shader.compute.backend.ssbo.DynamicSSBO;
import yesman.epicfight.client.renderer.shader.compute.backend.ssbo.OutputSSBO;
import yesman.epicfight.client.renderer.shader.compute.backend.ssbo.StaticSSBO;

public class ComputeShaderSetup {
    protected StaticSSBO vObjBO;
    protected StaticSSBO jointBO;
    protected StaticSSBO elementsBO;
    protected OutputSSBO outVertexAttrBO;
    protected int arrayObjectId;

    public ComputeShaderSetup(SkinnedMesh mesh, int stride) {
        int[] elements = mesh.elements();
        List<Vec3> positions = mesh.positions();
        this.arrayObjectId = GlStateManager._glGenVertexArrays();
        this.vObjBO = new StaticSSBO(positions.size() * 3);
        this.jointBO = new StaticSSBO(stride);
        this.elementsBO = new StaticSSBO(elements.length);
        this.outVertexAttrBO = new OutputSSBO((short) stride, positions.size(), DynamicSSBO.DataMode.STREAM);
    }

    public void destroyBuffers() {
        this.vObjBO.close();
        this.jointBO.close();
        this.elementsBO.close();
        RenderSystem.glDeleteVertexArrays(this.arrayObjectId);
    }
}
