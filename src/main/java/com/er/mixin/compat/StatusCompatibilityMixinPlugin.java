/*
 * Lets every mixin apply except two, picked by class-name suffix, which apply only when their
 * target class declares the method they hook. For those two, the target's bytecode is read through
 * the Mixin service. A missing class or read failure returns false without logging. In registry
 * mode supports requires a static applyBleed with REGISTRY_DESC; in tick mode it requires a
 * non-static applyEffectTick or m_6742_ with TICK_DESC. Nothing is cached, so each call reads the
 * class again.
 */
package com.er.mixin.compat;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

public final class StatusCompatibilityMixinPlugin implements IMixinConfigPlugin {
    private static final String REGISTRY_DESC =
            "(Lnet/minecraft/world/item/ItemStack;Lnet/sweenus/simplyswords/item/component/WeaponImplicitComponent;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;F)V";
    private static final String TICK_DESC = "(Lnet/minecraft/world/entity/LivingEntity;I)Z";

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Neither suffix ends the other, so at most one of these flags is true.
        boolean registry = mixinClassName.endsWith("SimplySwordsBleedMixin");
        boolean tick = mixinClassName.endsWith("SimplySwordsBleedTickMixin");
        // Every other mixin handled by this plugin applies unconditionally.
        if (!registry && !tick) {
            return true;
        }

        try {
            ClassNode target = MixinService.getService().getBytecodeProvider().getClassNode(targetClassName);
            // The registry flag selects which method shape supports looks for.
            return supports(target, registry);
        } catch (ClassNotFoundException | IOException | RuntimeException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * Returns true on the first method that matches the requested shape; a class with none yields
     * false.
     */
    public static boolean supports(ClassNode target, boolean registry) {
        for (MethodNode method : target.methods) {
            if (registry) {
                if (method.name.equals("applyBleed") && method.desc.equals(REGISTRY_DESC) && (method.access & Opcodes.ACC_STATIC) != 0) {
                    return true;
                }
            } else if ((method.name.equals("applyEffectTick") || method.name.equals("m_6742_"))
                    && method.desc.equals(TICK_DESC)
                    && (method.access & Opcodes.ACC_STATIC) == 0) {
                return true;
            }
        }
        return false;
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
