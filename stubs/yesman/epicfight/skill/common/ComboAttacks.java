// Stand-in for Epic Fight's yesman.epicfight.skill.common.ComboAttacks: the basic-attack skill. On the server it plays the held
// weapon's next auto attack (the last combo slot in the air) and advances the combo counter through MODIFY_COMBO_COUNTER;
// the counter resets after idling.
package yesman.epicfight.skill.common;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.player.ModifyComboCounter;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class ComboAttacks extends Skill {
    /** The skill every player's combo slot holds. */
    public static final ComboAttacks DEFAULT = new ComboAttacks(new SkillBuilder<>().setCategory(SkillCategories.BASIC_ATTACK));

    private static boolean playingCombo;

    public ComboAttacks(SkillBuilder<?> builder) {
        super(builder);
    }

    /** Whether the animation beginning now was started by a combo step (so it does not reset the combo). */
    public static boolean isPlayingCombo() {
        return playingCombo;
    }

    @Override
    public boolean isExecutableState(PlayerPatch<?> executor) {
        return executor.getEntityState().canBasicAttack();
    }

    @Override
    public void executeOnServer(SkillContainer container, CompoundTag arguments) {
        if (!(container.getExecutor() instanceof ServerPlayerPatch patch)) return;
        List<AnimationAccessor<? extends AttackAnimation>> motions =
                patch.getHoldingItemCapability(InteractionHand.MAIN_HAND).getAutoAttackMotion(patch);
        if (motions == null || motions.isEmpty()) return;
        int autos = motions.size() >= 2 ? motions.size() - 1 : motions.size();
        boolean air = motions.size() >= 2 && !patch.getOriginal().onGround();
        int counter = Math.floorMod(container.getComboCounter(), autos);
        AnimationAccessor<? extends AttackAnimation> motion = air ? motions.get(motions.size() - 1) : motions.get(counter);
        if (motion == null) return;
        playingCombo = true;
        try {
            patch.playAnimationSynchronized(motion, 0.0F);
        } finally {
            playingCombo = false;
        }
        setComboCounterWithEvent(ModifyComboCounter.Causal.BASIC_ATTACK, patch, container, motion,
                air ? 0 : (counter + 1) % autos);
    }

    /** On the server the combo starts over once the player idled more than 16 ticks (TIME_EXPIRED). */
    @Override
    public void updateContainer(SkillContainer container) {
        if (container.getExecutor() instanceof ServerPlayerPatch patch && patch.getTickSinceLastAction() > 16
                && container.getComboCounter() > 0) {
            setComboCounterWithEvent(ModifyComboCounter.Causal.TIME_EXPIRED, patch, container, null, 0);
        }
    }

    /** Sets the combo counter after MODIFY_COMBO_COUNTER listeners had their say on the next value. */
    public static void setComboCounterWithEvent(ModifyComboCounter.Causal causal, ServerPlayerPatch playerpatch,
            SkillContainer container, AssetAccessor<? extends StaticAnimation> causalAnimation, int value) {
        ModifyComboCounter event = new ModifyComboCounter(causal, playerpatch,
                (AnimationAccessor<? extends StaticAnimation>) causalAnimation,
                container.getComboCounter(), value);
        playerpatch.getEventListener().triggerEvents(EpicFightEventHooks.Player.MODIFY_COMBO_COUNTER, event);
        container.setComboCounter(event.getNextValue());
    }
}
