// Stand-in for Epic Fight's yesman.epicfight.skill.SkillSlot: a slot of a player's skills (extendable by mods).
package yesman.epicfight.skill;

import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface SkillSlot {
    ExtendableEnumManager<SkillSlot> ENUM_MANAGER = new ExtendableEnumManager<>();

    int universalOrdinal();
}
