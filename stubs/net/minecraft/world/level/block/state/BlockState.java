// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block in the world (any
// placed one is a solid full cube).
package net.minecraft.world.level.block.state;

public class BlockState {
}
