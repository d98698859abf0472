// Stand-in for Epic Fight's yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch: a player's patch with its skill
// containers and its Epic Fight event listener.
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.event.EntityEventListener;
import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.player.DodgeSuccessEvent;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.common.ComboAttacks;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    private final EntityEventListener eventListener = new EntityEventListener();
    private final Map<SkillSlot, SkillContainer> skills = new HashMap<>();
    private int tickSinceLastAction;

    public PlayerPatch(T original) {
        super(original);
        for (SkillSlots slot : SkillSlots.values()) skills.put(slot, new SkillContainer(this, slot));
        skills.get(SkillSlots.COMBO_ATTACKS).setSkill(ComboAttacks.DEFAULT);
    }

    public EntityEventListener getEventListener() {
        return eventListener;
    }

    /** On the server the ticks since the last action count while basic attacks are allowed; then each skill container updates. */
    @Override
    public void tick() {
        if (!isLogicalClient() && getEntityState().canBasicAttack()) tickSinceLastAction++;
        skills.values().forEach(SkillContainer::update);
        super.tick();
    }

    /** An action began (Epic Fight's START_ACTION listener). */
    public void resetActionTick() {
        tickSinceLastAction = 0;
    }

    public int getTickSinceLastAction() {
        return tickSinceLastAction;
    }

    /** A dodged hit tells the player's listeners (DODGE_SUCCESS). */
    @Override
    public boolean dodges(DamageSource source) {
        if (!super.dodges(source)) return false;
        eventListener.triggerEvents(EpicFightEventHooks.Player.DODGE_SUCCESS, new DodgeSuccessEvent(this, source));
        return true;
    }

    /** The slot's container; the innate slot holds the main-hand weapon's innate skill. */
    public SkillContainer getSkill(SkillSlot slot) {
        SkillContainer container = skills.get(slot);
        if (slot == SkillSlots.WEAPON_INNATE) {
            container.setSkill(getHoldingItemCapability(InteractionHand.MAIN_HAND)
                    .getInnateSkill(this, original.getMainHandItem()));
        }
        return container;
    }
}
