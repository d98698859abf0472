// Stand-in for Epic Fight's yesman.epicfight.api.event.types.player.SkillCastEvent: a skill about to be cast; cancelling stops it.
package yesman.epicfight.api.event.types.player;

import net.minecraft.nbt.CompoundTag;

import yesman.epicfight.api.event.Event;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class SkillCastEvent extends Event {
    private final PlayerPatch<?> playerPatch;
    private final SkillContainer skillContainer;
    private final CompoundTag arguments;
    private boolean canceled;

    public SkillCastEvent(PlayerPatch<?> playerPatch, SkillContainer skillContainer, CompoundTag arguments) {
        this.playerPatch = playerPatch;
        this.skillContainer = skillContainer;
        this.arguments = arguments;
    }

    public PlayerPatch<?> getPlayerPatch() {
        return playerPatch;
    }

    public SkillContainer getSkillContainer() {
        return skillContainer;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
