/*
 * Checks a mixin that makes ComputeShaderSetup's buffer cleanup close its output buffer exactly
 * once, and the guard that decides whether the target's bytecode still has the expected shape. The
 * first test counts the buffer deletions recorded by GlStateManager. The second reads class nodes
 * from the Mixin bytecode provider and alters one of them to see the guard refuse it.
 */
package com.er.compat;

import com.er.mixin.compat.ComputeOutputCleanupGuard;
import com.er.mixin.compat.ComputeOutputCleanupMixinPlugin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.service.MixinService;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.client.renderer.shader.compute.ComputeShaderSetup;

class ComputeOutputCleanupTest {
    private static final String TARGET = "yesman.epicfight.client.renderer.shader.compute.ComputeShaderSetup";

    @Test
    void outputBufferIsClosedOnceHoweverOftenCleanupRuns() throws Exception {
        assertTrue(new ComputeOutputCleanupMixinPlugin().shouldApplyMixin(TARGET, "x"));
        ComputeShaderSetup setup = new ComputeShaderSetup(new SkinnedMesh(List.of(new Vec3(0, 0, 0), new Vec3(1, 0, 0)), new int[3]), 8);
        // Deletions are counted from this baseline, so buffers deleted earlier are ignored.
        int before = GlStateManager.deletedBuffers().size();
        setup.destroyBuffers();
        setup.destroyBuffers();
        // Three static buffers twice, the output buffer once.
        List<Integer> deleted = GlStateManager.deletedBuffers().subList(before, GlStateManager.deletedBuffers().size());
        // 7 is 3 x 2 + 1, and only 4 distinct ids appear: the three static buffers and the output
        // buffer.
        assertEquals(7, deleted.size());
        assertEquals(4, deleted.stream().distinct().count());
    }

    @Test
    void guardRefusesAnotherShape() throws Exception {
        var provider = MixinService.getService().getBytecodeProvider();
        var target = provider.getClassNode(TARGET);
        // outputClass answers an internal name with slashes, which getClassNode needs in dotted
        // form.
        var output = provider.getClassNode(ComputeOutputCleanupGuard.outputClass(target).replace('/', '.'));
        assertTrue(ComputeOutputCleanupGuard.supports(target, output));
        // Another class as the target, or a static buffer as the output, is refused.
        assertNull(ComputeOutputCleanupGuard.outputClass(output));
        var other = provider.getClassNode("yesman.epicfight.client.renderer.shader.compute.backend.ssbo.StaticSSBO");
        assertFalse(ComputeOutputCleanupGuard.supports(target, other));
        // A cleanup that already closes the output no longer matches.
        target.methods.stream().filter(m -> m.name.equals("destroyBuffers")).findFirst().orElseThrow()
                .instructions.insert(new org.objectweb.asm.tree.InsnNode(org.objectweb.asm.Opcodes.NOP));
        assertFalse(ComputeOutputCleanupGuard.supports(target, output));
    }
}
