// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's own player; each
// tick reads its keyboard input (posting MovementInputUpdateEvent), jumps on it, then reports its position to the server (sendPosition, recorded
// as the last sent position and ground state).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends Player {
    public Input input = new KeyboardInput(Minecraft.getInstance().options);
    private double xLast;
    private double yLast;
    private double zLast;
    private boolean lastOnGround;
    private int positionReminder;

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }

    @Override
    public void tick() {
        // Always passes false and 0.3, unlike Minecraft, which passes whether the player moves
        // slowly and its sneaking speed.
        input.tick(false, 0.3F);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
        setJumping(input.jumping);
        super.tick();
        sendPosition();
    }

    /** Sends the position when it moved, the ground state changed, or every 20 ticks. */
    private void sendPosition() {
        positionReminder++;
        // Any change in position counts as a move, unlike Minecraft, which ignores moves under a
        // small threshold.
        boolean moved = getX() != xLast || getY() != yLast || getZ() != zLast || positionReminder >= 20;
        if (moved || onGround() != lastOnGround) {
            xLast = getX();
            yLast = getY();
            zLast = getZ();
            lastOnGround = onGround();
            if (moved) positionReminder = 0;
        }
    }
}
