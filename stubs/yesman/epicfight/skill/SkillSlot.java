// Stand-in for Epic Fight's yesman.epicfight.skill.SkillSlot: a slot of a player's skills (extendable by mods).
package yesman.epicfight.skill;

public interface SkillSlot {
}
