// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: no renderer, so each sprite blit is recorded.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    /** A recorded blit, with the shader alpha in effect when it was drawn. */
    public record Blit(ResourceLocation sprite, int x, int y, int width, int height, float alpha) {}

    private final int width;
    private final int height;
    public final List<Blit> blits = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        // Records the blit with the shader alpha in effect instead of drawing it, unlike
        // Minecraft, which renders the sprite.
        blits.add(new Blit(sprite, x, y, width, height, RenderSystem.getShaderColor()[3]));
    }
}
