// Stand-in for Epic Fight's yesman.epicfight.skill.SkillSlots: Epic Fight's skill slots.
package yesman.epicfight.skill;

public enum SkillSlots implements SkillSlot {
    COMBO_ATTACKS, WEAPON_INNATE, GUARD, DODGE
}
