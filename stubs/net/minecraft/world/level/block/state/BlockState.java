// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block in the world (the
// stand-in world holds no blocks; the type appears in item signatures).
package net.minecraft.world.level.block.state;

public class BlockState {
}
