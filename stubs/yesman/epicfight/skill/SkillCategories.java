// Stand-in for Epic Fight's yesman.epicfight.skill.SkillCategories: Epic Fight's skill kinds.
package yesman.epicfight.skill;

public enum SkillCategories implements SkillCategory {
    BASIC_ATTACK, WEAPON_INNATE, GUARD, DODGE
}
