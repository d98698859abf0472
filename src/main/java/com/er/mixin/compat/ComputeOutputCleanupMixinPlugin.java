/*
 * Gates the output cleanup mixin: it reads the target's bytecode through the Mixin service's
 * bytecode provider and asks ComputeOutputCleanupGuard for the output class. It applies the mixin
 * only when the guard's full shape check passes. The first answer is cached and returned for every
 * later target and mixin pair, whatever their names. All other plugin hooks are empty, and
 * getRefMapperConfig and getMixins return null.
 */
package com.er.mixin.compat;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.MixinService;

public final class ComputeOutputCleanupMixinPlugin implements IMixinConfigPlugin {
    private static final Logger LOGGER = LogManager.getLogger("er_animations");
    /**
     * Null until the first check; afterwards it holds the cached result.
     */
    private Boolean supported;

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        if (supported != null) {
            return supported;
        }
        // Set to false before inspecting, so a failure leaves a cached false and the check is not
        // retried.
        supported = false;

        try {
            IClassBytecodeProvider provider = MixinService.getService().getBytecodeProvider();
            ClassNode target = provider.getClassNode(targetClassName);
            String outputClass = ComputeOutputCleanupGuard.outputClass(target);
            supported = outputClass != null
                    && ComputeOutputCleanupGuard.supports(target, provider.getClassNode(outputClass.replace('/', '.')));
            if (!supported) {
                LOGGER.warn("Epic Fight compute cleanup has an unfamiliar or already-fixed layout; the optional output-buffer repair is disabled.");
            }
        } catch (ClassNotFoundException | IOException | RuntimeException | LinkageError exception) {
            LOGGER.warn("Cannot inspect Epic Fight compute cleanup; the optional output-buffer repair is disabled: {}", exception.toString());
        }
        return supported;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
