// Stand-in for Minecraft's net.minecraft.client.Options: client settings and key bindings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.KEY_W, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.KEY_SPACE, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.KEY_LSHIFT, "key.categories.movement");
    /**
     * Only three bindings are listed, unlike Minecraft, whose array holds every vanilla binding.
     */
    public KeyMapping[] keyMappings = {keyUp, keyJump, keyShift};
}
