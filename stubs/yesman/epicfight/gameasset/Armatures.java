// Stand-in for Epic Fight's yesman.epicfight.gameasset.Armatures: the registered armatures.
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.model.armature.HumanoidArmature;

public final class Armatures {
    private Armatures() {}

    public static final AssetAccessor<HumanoidArmature> BIPED = new AssetAccessor<>() {
        private final HumanoidArmature armature = new HumanoidArmature();
        private final ResourceLocation id = ResourceLocation.fromNamespaceAndPath("epicfight", "entity/biped");

        @Override
        public HumanoidArmature get() {
            return armature;
        }

        @Override
        public ResourceLocation registryName() {
            return id;
        }
    };
}
