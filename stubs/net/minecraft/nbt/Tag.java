// Stand-in for Minecraft's net.minecraft.nbt.Tag: a value in NBT data.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
