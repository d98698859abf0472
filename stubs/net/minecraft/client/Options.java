// Stand-in for Minecraft's net.minecraft.client.Options: client settings.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
