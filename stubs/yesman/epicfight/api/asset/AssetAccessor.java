// Stand-in for Epic Fight's yesman.epicfight.api.asset.AssetAccessor: a registered asset and its id.
package yesman.epicfight.api.asset;

import net.minecraft.resources.ResourceLocation;

public interface AssetAccessor<O> {
    O get();

    ResourceLocation registryName();
}
