// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's copy of a
// level; its tick also ticks the client's playing sounds.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    @Override
    public void tick() {
        super.tick();
        // Ticks the sounds from the level's tick, unlike Minecraft, whose client tick drives the
        // sound manager.
        Minecraft.getInstance().getSoundManager().tick();
    }
}
