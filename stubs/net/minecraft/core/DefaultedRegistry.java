// Stand-in for Minecraft's net.minecraft.core.DefaultedRegistry: a Registry with a default entry
// (DefaultedMappedRegistry keeps it).
package net.minecraft.core;

public interface DefaultedRegistry<T> extends Registry<T> {
}
