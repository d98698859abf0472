// Stand-in for Minecraft's net.minecraft.client.player.Input: the movement keys held this tick.
package net.minecraft.client.player;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;

    /** Turns the held keys into impulses (sneaking scales them). */
    public void tick(boolean slow, float sneakingSpeedMultiplier) {
        // Minecraft's base Input has an empty tick, and KeyboardInput computes the impulses there
        // instead.
        forwardImpulse = up == down ? 0.0F : up ? 1.0F : -1.0F;
        leftImpulse = left == right ? 0.0F : left ? 1.0F : -1.0F;
        if (slow) {
            forwardImpulse *= sneakingSpeedMultiplier;
            leftImpulse *= sneakingSpeedMultiplier;
        }
    }
}
