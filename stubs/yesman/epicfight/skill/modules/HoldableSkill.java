// Stand-in for Epic Fight's yesman.epicfight.skill.modules.HoldableSkill: a skill cast by holding its key (start on press, stop on release).
package yesman.epicfight.skill.modules;

import yesman.epicfight.network.server.SPSkillFeedback;
import yesman.epicfight.skill.SkillContainer;

public interface HoldableSkill {
    void startHolding(SkillContainer container);

    void onStopHolding(SkillContainer container, SPSkillFeedback feedback);
}
