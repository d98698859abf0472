// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent: a sound, named by its id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Keeps no fixed range, unlike the game's sound event.
 */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
