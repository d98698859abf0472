// Stand-in for Epic Fight's yesman.epicfight.skill.SkillContainer: one skill slot of a player. The client sends cast/hold requests
// (firing CAST_SKILL first, which may cancel); the server fires CAST_SKILL too and runs the skill when the state allows.
package yesman.epicfight.skill;

import net.minecraft.nbt.CompoundTag;

import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.player.SkillCastEvent;
import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.client.CPSkillRequest;
import yesman.epicfight.network.server.SPSkillFeedback;
import yesman.epicfight.skill.modules.HoldableSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class SkillContainer {
    private final PlayerPatch<?> executor;
    private final SkillSlot slot;
    private Skill skill;
    private boolean holding;
    private int comboCounter;

    public SkillContainer(PlayerPatch<?> executor, SkillSlot slot) {
        this.executor = executor;
        this.slot = slot;
    }

    public Skill getSkill() {
        return skill;
    }

    public void setSkill(Skill skill) {
        if (this.skill != skill) holding = false;
        this.skill = skill;
    }

    public PlayerPatch<?> getExecutor() {
        return executor;
    }

    public boolean isHolding() {
        return holding;
    }

    /** Each tick of the executor: the skill updates this container. */
    public void update() {
        if (skill != null) skill.updateContainer(this);
    }

    /** The combo step the next basic attack plays (used by ComboAttacks). */
    public int getComboCounter() {
        return comboCounter;
    }

    public void setComboCounter(int comboCounter) {
        this.comboCounter = comboCounter;
    }

    private boolean castAllowed(PlayerPatch<?> patch, CompoundTag arguments) {
        SkillCastEvent event = new SkillCastEvent(patch, this, arguments);
        patch.getEventListener().triggerEvents(EpicFightEventHooks.Player.CAST_SKILL, event);
        return !event.isCanceled();
    }

    /** Client side: asks the server to cast (or, for a holdable skill, to start holding). */
    public void sendCastRequest(LocalPlayerPatch executor, ControlEngine controlEngine) {
        if (skill == null || !castAllowed(executor, new CompoundTag())) return;
        CPSkillRequest.WorkType work = skill instanceof HoldableSkill ? CPSkillRequest.WorkType.HOLD_START
                : CPSkillRequest.WorkType.CAST;
        CPSkillRequest request = new CPSkillRequest(slot, work);
        skill.gatherArguments(this, controlEngine, request.getArguments());
        holding = work == CPSkillRequest.WorkType.HOLD_START;
        EpicFightNetworkManager.sendToServer(request);
    }

    /** Client side: the held key was released. */
    public void sendHoldEndRequest() {
        holding = false;
        EpicFightNetworkManager.sendToServer(new CPSkillRequest(slot, CPSkillRequest.WorkType.HOLD_END));
    }

    /** Server side: casts the skill if the event allows and the executor's state does. */
    public boolean requestCasting(ServerPlayerPatch executor, CompoundTag arguments) {
        if (skill == null || !skill.isExecutableState(executor) || !castAllowed(executor, arguments)) return false;
        skill.executeOnServer(this, arguments);
        return true;
    }

    /** Server side: starts holding a holdable skill. */
    public boolean requestHold(ServerPlayerPatch executor, CompoundTag arguments) {
        if (!(skill instanceof HoldableSkill holdable) || !skill.isExecutableState(executor)
                || !castAllowed(executor, arguments)) return false;
        holding = true;
        holdable.startHolding(this);
        return true;
    }

    /** Server side: the hold ended. */
    public void requestHoldEnd() {
        if (holding && skill instanceof HoldableSkill holdable) {
            holding = false;
            holdable.onStopHolding(this, new SPSkillFeedback(slot));
        }
    }
}
