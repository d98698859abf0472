// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite: one sprite on a texture
// atlas; the stand-in draws nothing, so it carries no pixels.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
