// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: no audio, so it keeps the
// sounds playing: tickable ones tick each client tick and leave when stopped, others leave after
// the tick they were played in unless looping.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    /** Every sound ever played, in order. */
    public final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        // Keeps every sound, unlike Minecraft's engine, which drops a sound that resolves to
        // nothing or would play silent.
        playing.add(sound);
        played.add(sound);
    }

    public List<SoundInstance> getPlaying() {
        return List.copyOf(playing);
    }

    public void tick() {
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.isStopped()) tickable.tick();
                if (tickable.isStopped()) playing.remove(sound);
            } else if (!sound.isLooping()) {
                playing.remove(sound);
            }
        }
    }
}
