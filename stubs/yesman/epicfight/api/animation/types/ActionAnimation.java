// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.ActionAnimation: a one-shot action that locks movement, attacks and skills while it plays.
package yesman.epicfight.api.animation.types;

import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.event.types.player.ModifyComboCounter;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.common.ComboAttacks;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class ActionAnimation extends StaticAnimation {
    public ActionAnimation(float transitionTime, AnimationAccessor<? extends ActionAnimation> accessor,
            AssetAccessor<? extends Armature> armature) {
        super(transitionTime, false, accessor, armature);
        newTimePair(0.0F, Float.MAX_VALUE)
                .addState(EntityState.MOVEMENT_LOCKED, true)
                .addState(EntityState.TURNING_LOCKED, true)
                .addState(EntityState.UPDATE_LIVING_MOTION, false)
                .addState(EntityState.COMBO_ATTACKS_DOABLE, false)
                .addState(EntityState.SKILL_EXECUTABLE, false)
                .addState(EntityState.INACTION, true);
    }

    /** While it plays, the clip's root motion owns the height (none without keyframes) if MOVE_VERTICAL is true (missing reads false). */
    @Override
    public void tick(LivingEntityPatch<?> patch) {
        super.tick(patch);
        AnimationPlayer player = patch.getAnimator().getPlayerFor(getAccessor());
        if (player != null && player.getRealAnimation() != null && player.getRealAnimation().get() == this
                && getProperty(AnimationProperty.ActionAnimationProperty.MOVE_VERTICAL).orElse(false)) {
            Vec3 motion = patch.getOriginal().getDeltaMovement();
            patch.getOriginal().setDeltaMovement(new Vec3(motion.x, 0.0, motion.z));
        }
    }

    /**
     * An action restarts a player's idle count (START_ACTION); one not started by a combo step resets a server player's
     * combo (causal ANOTHER_ACTION_ANIMATION).
     */
    @Override
    public void begin(LivingEntityPatch<?> patch) {
        super.begin(patch);
        if (patch instanceof PlayerPatch<?> player) player.resetActionTick();
        if (patch instanceof ServerPlayerPatch player && !ComboAttacks.isPlayingCombo()) {
            SkillContainer combo = player.getSkill(SkillSlots.COMBO_ATTACKS);
            if (combo.getComboCounter() != 0) {
                ComboAttacks.setComboCounterWithEvent(ModifyComboCounter.Causal.ANOTHER_ACTION_ANIMATION, player, combo,
                        getAccessor(), 0);
            }
        }
    }
}
