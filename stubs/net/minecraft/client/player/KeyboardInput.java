// Stand-in for Minecraft's net.minecraft.client.player.KeyboardInput: movement input read from the
// options' key bindings.
package net.minecraft.client.player;

import net.minecraft.client.Options;

public class KeyboardInput extends Input {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    @Override
    public void tick(boolean slow, float sneakingSpeedMultiplier) {
        // Reads only the forward, jump and sneak keys, unlike Minecraft, which also reads back,
        // left and right.
        up = options.keyUp.isDown();
        jumping = options.keyJump.isDown();
        shiftKeyDown = options.keyShift.isDown();
        super.tick(slow || shiftKeyDown, sneakingSpeedMultiplier);
    }
}
