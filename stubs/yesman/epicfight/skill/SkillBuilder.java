// Stand-in for Epic Fight's yesman.epicfight.skill.SkillBuilder: what a skill is built from (category, resource).
package yesman.epicfight.skill;

public class SkillBuilder<B extends SkillBuilder<B>> {
    protected SkillCategory category;
    protected Skill.Resource resource = Skill.Resource.NONE;

    @SuppressWarnings("unchecked")
    public B setCategory(SkillCategory category) {
        this.category = category;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B setResource(Skill.Resource resource) {
        this.resource = resource;
        return (B) this;
    }
}
