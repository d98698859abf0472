// Stand-in for Epic Fight's yesman.epicfight.skill.weaponinnate.WeaponInnateSkill: a skill a weapon brings (innate key).
package yesman.epicfight.skill.weaponinnate;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;

public class WeaponInnateSkill extends Skill {
    public WeaponInnateSkill(SkillBuilder<?> builder) {
        super(builder);
    }

    public static SkillBuilder<?> createWeaponInnateBuilder() {
        return new SkillBuilder<>().setCategory(SkillCategories.WEAPON_INNATE).setResource(Skill.Resource.WEAPON_CHARGE);
    }
}
