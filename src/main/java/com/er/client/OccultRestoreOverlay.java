package com.er.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * The Occult restore pool, drawn as pulsing translucent hearts over the
 * missing hearts it would refill.
 **/
public final class OccultRestoreOverlay implements LayeredDraw.Layer {
    public static final OccultRestoreOverlay INSTANCE = new OccultRestoreOverlay();
    private OccultRestoreOverlay() {}

    // The vanilla heart sprites painted over the missing hearts.
    private static final ResourceLocation HEART_FULL =
            ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/full");
    private static final ResourceLocation HEART_HALF =
            ResourceLocation.fromNamespaceAndPath("minecraft", "hud/heart/half");

    /**
     * The current pool and when it stops being shown.
     **/
    private static float pool;
    private static long expiryMs;

    /**
     * ticksRemaining becomes a wall-clock deadline, so 20 ticks give 1000 ms. Widening to long
     * before multiplying avoids int overflow. Zero or negative ticks leave the overlay already
     * expired.
     */
    public static void update(float newPool, int ticksRemaining) {
        pool = newPool;
        // 50 ms per tick.
        expiryMs = System.currentTimeMillis() + ticksRemaining * 50L;
    }

    public static void onRegisterOverlays(RegisterGuiLayersEvent event) {
        event.registerAbove(VanillaGuiLayers.PLAYER_HEALTH,
                ResourceLocation.fromNamespaceAndPath("er_animations", "er_occult_restore"), INSTANCE);
    }

    @Override
    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        deltaTracker.getGameTimeDeltaPartialTick(true);

        int screenW = g.guiWidth();
        int screenH = g.guiHeight();

        // The cheap checks come first. Every return sits before the blend and shader colour
        // changes, so no early exit leaves them set.
        if (pool <= 0.0f || System.currentTimeMillis() > expiryMs) return;
        Minecraft mc = Minecraft.getInstance();
        Player player = mc.player;
        if (player == null || mc.options.hideGui || mc.screen != null) return;
        if (player.isCreative() || player.isSpectator()) return;
        // Current health, maximum health, and health after the pool is restored.
        int health = Mth.ceil(player.getHealth());
        int maxHealth = Mth.ceil(player.getMaxHealth());
        int preview = Math.min(maxHealth, Mth.ceil(player.getHealth() + pool));

        // Nothing would be restored.
        if (preview <= health) return;

        // Vanilla's own anchor and row spacing, so the hearts line up exactly.
        int left = screenW / 2 - 91;
        int top = screenH - 39;

        // Each row holds ten hearts, or 20 points. For example, max health 60 gives 3 rows and a
        // row height of 9, and the row height never drops below 3 pixels as rows grow.
        int rows = Math.max(1, Mth.ceil((double) maxHealth / 2 / 10));
        int rowHeight = Math.max(10 - (rows - 2), 3);

        // Alpha pulses between 0.2 and 0.85.
        float phase = 0.5f + 0.5f * (float) Math.sin(System.currentTimeMillis() / 150.0);
        float alpha = 0.2f + 0.65f * phase;

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);

        // Paint only the heart slots between current health and the restored value.
        int firstSlot = health / 2;
        int lastSlot = Mth.ceil(preview / 2.0) - 1;
        for (int slot = firstSlot; slot <= lastSlot; slot++) {
            // Slot already full with current health.
            if (health >= (slot + 1) * 2) continue;

            int col = slot % 10;
            int row = slot / 10;
            int x = left + col * 8;
            int y = top - row * rowHeight;

            // Only the last slot can be half, when the preview ends on an odd point; preview 11
            // makes slot 5 half.
            boolean half = preview == slot * 2 + 1;
            g.blitSprite(half ? HEART_HALF : HEART_FULL, x, y, 9, 9);
        }

        // Full colour is restored and blending disabled here; otherwise later HUD layers would
        // draw with this alpha.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }
}
