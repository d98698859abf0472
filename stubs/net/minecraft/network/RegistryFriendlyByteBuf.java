// Stand-in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf: a byte buffer whose codecs
// may refer to registry entries.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
