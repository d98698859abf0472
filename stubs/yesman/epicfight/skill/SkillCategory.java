// Stand-in for Epic Fight's yesman.epicfight.skill.SkillCategory: a kind of skill (extendable by mods).
package yesman.epicfight.skill;

import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface SkillCategory {
    ExtendableEnumManager<SkillCategory> ENUM_MANAGER = new ExtendableEnumManager<>();

    int universalOrdinal();
}
