/*
 * Appends a close of the outVertexAttrBO output buffer to the end of
 * ComputeShaderSetup.destroyBuffers. A per-instance flag limits the close to the first call.
 */
package com.er.mixin.compat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.client.renderer.shader.compute.ComputeShaderSetup;
import yesman.epicfight.client.renderer.shader.compute.backend.ssbo.OutputSSBO;

@Mixin(value = ComputeShaderSetup.class, remap = false)
public abstract class ComputeOutputCleanupMixin {
    @Shadow(remap = false)
    protected OutputSSBO outVertexAttrBO;

    @Unique
    private boolean er_animations$outputClosed;

    /**
     * With require = 1, Mixin fails instead of silently skipping if destroyBuffers cannot be
     * injected.
     */
    @Inject(method = "destroyBuffers()V", at = @At("TAIL"), remap = false, require = 1)
    private void er_animations$closeOutput(CallbackInfo info) {
        if (!this.er_animations$outputClosed) {
            // The flag is set before the close, so a later destroyBuffers call never closes the
            // same buffer again.
            this.er_animations$outputClosed = true;
            this.outVertexAttrBO.close();
        }
    }
}
