// Stand-in for Epic Fight's yesman.epicfight.network.server.SPSkillFeedback: the server's answer to a skill request, sent to the client.
package yesman.epicfight.network.server;

import yesman.epicfight.skill.SkillSlot;

public class SPSkillFeedback {
    private final SkillSlot slot;

    public SPSkillFeedback(SkillSlot slot) {
        this.slot = slot;
    }
}
