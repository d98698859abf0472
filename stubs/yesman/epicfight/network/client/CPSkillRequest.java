// Stand-in for Epic Fight's yesman.epicfight.network.client.CPSkillRequest: the client's skill request; handled on the server
// by the sender's container of the slot.
package yesman.epicfight.network.client;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class CPSkillRequest implements CustomPacketPayload {
    private final SkillSlot slot;
    private final WorkType workType;
    private final CompoundTag arguments;

    public CPSkillRequest(SkillSlot slot, WorkType workType) {
        this(slot, workType, new CompoundTag());
    }

    public CPSkillRequest(SkillSlot slot, WorkType workType, CompoundTag arguments) {
        this.slot = slot;
        this.workType = workType;
        this.arguments = arguments;
    }

    @Override
    public Type<CPSkillRequest> type() {
        return new Type<>(ResourceLocation.fromNamespaceAndPath("epicfight", "server_bound_skill_request"));
    }

    public CompoundTag getArguments() {
        return arguments;
    }

    public void handle(ServerPlayer sender) {
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(sender, ServerPlayerPatch.class);
        if (patch == null) return;
        SkillContainer container = patch.getSkill(slot);
        switch (workType) {
            case CAST -> container.requestCasting(patch, arguments);
            case HOLD_START -> container.requestHold(patch, arguments);
            case HOLD_END -> container.requestHoldEnd();
        }
    }

    public enum WorkType {
        CAST, HOLD_START, HOLD_END
    }
}
