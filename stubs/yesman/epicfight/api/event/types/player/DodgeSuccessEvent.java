// Stand-in for Epic Fight's yesman.epicfight.api.event.types.player.DodgeSuccessEvent: a player's dodge made a hit miss.
package yesman.epicfight.api.event.types.player;

import net.minecraft.world.damagesource.DamageSource;

import yesman.epicfight.api.event.Event;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class DodgeSuccessEvent extends Event {
    private final PlayerPatch<?> playerPatch;
    private final DamageSource damageSource;

    public DodgeSuccessEvent(PlayerPatch<?> playerPatch, DamageSource damageSource) {
        this.playerPatch = playerPatch;
        this.damageSource = damageSource;
    }

    public PlayerPatch<?> getPlayerPatch() {
        return playerPatch;
    }
}
