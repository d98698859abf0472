// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: an open GUI screen.
package net.minecraft.client.gui.screens;

public abstract class Screen {
}
