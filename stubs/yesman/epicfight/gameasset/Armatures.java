// Stand-in for Epic Fight's yesman.epicfight.gameasset.Armatures: the registered armatures.
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.model.armature.HumanoidArmature;

public final class Armatures {
    private Armatures() {}

    public static final ArmatureAccessor<HumanoidArmature> BIPED = new ArmatureAccessor<>(
            ResourceLocation.fromNamespaceAndPath("epicfight", "entity/biped"), new HumanoidArmature());

    /** An armature registered under its id. */
    public record ArmatureAccessor<A extends Armature>(ResourceLocation registryName, A armature) implements AssetAccessor<A> {
        @Override
        public A get() {
            // Returns a prebuilt armature, whereas Epic Fight loads it from asset files.
            return armature;
        }
    }
}
