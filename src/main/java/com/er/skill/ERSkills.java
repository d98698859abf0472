/*
 * Registers two weapon-innate skills under the er_animations namespace. Both use the same
 * heavy-attack class and differ only in a flag that swaps in the claymore thrusts. Each holder
 * builds its skill lazily through heavy(), which gives every instance its own builder.
 */
package com.er.skill;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import yesman.epicfight.registry.EpicFightRegistries;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.weaponinnate.WeaponInnateSkill;

/** This mod's Epic Fight skills; SKILLS joins the mod bus in the mod constructor. */
public final class ERSkills {
    private ERSkills() {}

    /**
     * Entries are built only when this register fires, so both suppliers run after the Epic Fight
     * skill registry exists.
     */
    public static final DeferredRegister<Skill> SKILLS =
        DeferredRegister.create(EpicFightRegistries.Keys.SKILL, "er_animations");

    /** Charged heavies of the held weapon. */
    public static final DeferredHolder<Skill, GreatswordHeavySkill> GREATSWORD_HEAVY =
        SKILLS.register("greatsword_heavy", () -> new GreatswordHeavySkill(heavy(), false));
    /** The same heavy with the claymore thrusts as its charged moves. */
    public static final DeferredHolder<Skill, GreatswordHeavySkill> CLAYMORE_THRUST =
        SKILLS.register("claymore_thrust", () -> new GreatswordHeavySkill(heavy(), true));

    /** Heavies sit on the innate key but spend no skill gauge. */
    private static SkillBuilder<?> heavy() {
        // Each call returns a new builder, so the two skills never share builder state.
        return WeaponInnateSkill.createWeaponInnateBuilder().setResource(Skill.Resource.NONE);
    }
}
