// Stand-in for Epic Fight's yesman.epicfight.skill.SkillCategory: a kind of skill (extendable by mods).
package yesman.epicfight.skill;

public interface SkillCategory {
}
