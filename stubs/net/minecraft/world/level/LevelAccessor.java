// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor: the common view of a level.
package net.minecraft.world.level;

public interface LevelAccessor {
    boolean isClientSide();
}
