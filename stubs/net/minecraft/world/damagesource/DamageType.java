// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType: a kind of damage (message id and
// the exhaustion it causes).
package net.minecraft.world.damagesource;

/**
 * Holds only the message id and exhaustion; the game's record also carries damage scaling, effects
 * and death-message type.
 */
public record DamageType(String msgId, float exhaustion) {
}
