// Stand-in for Epic Fight's yesman.epicfight.skill.Skill: a skill a container holds; the client gathers arguments,
// the server executes it when the player's state allows.
package yesman.epicfight.skill;

import net.minecraft.nbt.CompoundTag;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public abstract class Skill {
    protected final SkillCategory category;
    protected final Resource resource;

    protected Skill(SkillBuilder<?> builder) {
        this.category = builder.category;
        this.resource = builder.resource;
    }

    public SkillCategory getCategory() {
        return category;
    }

    /** Client side: writes what the server needs into the cast request's arguments. */
    public void gatherArguments(SkillContainer container, ControlEngine controlEngine, CompoundTag arguments) {
    }

    /** Whether the executor's entity state lets the skill run now. */
    public boolean isExecutableState(PlayerPatch<?> executor) {
        return executor.getEntityState().canUseSkill();
    }

    /** Each tick of the executor, for the container holding the skill. */
    public void updateContainer(SkillContainer container) {
    }

    /** Server side: runs the skill. */
    public void executeOnServer(SkillContainer container, CompoundTag arguments) {
    }

    /** What casting the skill costs. */
    public enum Resource {
        NONE, WEAPON_CHARGE, COOLDOWN, STAMINA
    }
}
