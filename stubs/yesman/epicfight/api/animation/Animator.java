// Stand-in for Epic Fight's yesman.epicfight.api.animation.Animator: plays one animation at a time over game ticks
// (a link first, then the animation; begin, tick, end), keeps per-animation variables and gives the entity state.
package yesman.epicfight.api.animation;

import java.util.Optional;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class Animator {
    private static final float TICK_SECONDS = 0.05F;
    // Absorbs float drift so n ticks of 0.05 s reach n * 0.05 s on tick n.
    private static final float EPSILON = 1.0E-5F;

    protected final LivingEntityPatch<?> entitypatch;
    private final AnimationPlayer player = new AnimationPlayer();
    private final AnimationVariables variables = new AnimationVariables();

    protected Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
    }

    /** The single (base layer) player; callers compare its animation with the one they ask about. */
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        return player;
    }

    /** The player while it runs the given animation. */
    public Optional<AnimationPlayer> getPlayer(AssetAccessor<? extends DynamicAnimation> animation) {
        return !player.isEmpty() && player.getRealAnimation() == animation ? Optional.of(player) : Optional.empty();
    }

    public AnimationVariables getVariables() {
        return variables;
    }

    /**
     * Ends the running animation (isEnd false), lets the next one shape its link (see
     * StaticAnimation.setLinkAnimation), shows the link when it has length, and begins the next one.
     */
    public void playAnimation(AssetAccessor<? extends StaticAnimation> next, float transitionTimeModifier) {
        AssetAccessor<? extends DynamicAnimation> from = player.getAnimation();
        if (!player.isEmpty() && !player.isEnd()) {
            player.getRealAnimation().get().end(entitypatch, next, false);
        }
        LinkAnimation link = new LinkAnimation();
        next.get().setLinkAnimation(from, new Pose(), true, transitionTimeModifier, entitypatch, link);
        if (link.getTotalTime() > 0.0F) {
            player.play(link, next, 0.0F);
        } else {
            player.play(next, next, link.getNextStartTime());
        }
        next.get().begin(entitypatch);
        entitypatch.updateEntityState();
    }

    /** Stops the animation if it is the one running, as if replaced. */
    public void stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
        if (!player.isEmpty() && !player.isEnd() && player.getRealAnimation() == animation) {
            player.markEnd();
            animation.get().end(entitypatch, null, false);
            entitypatch.updateEntityState();
        }
    }

    /**
     * One game tick: elapsed time grows by 1/20 s times the play speed; a finished link hands over,
     * the animation ticks, a finished animation ends or loops.
     */
    public void tick() {
        if (player.isEmpty() || player.isEnd()) {
            return;
        }
        DynamicAnimation shown = player.getAnimation().get();
        AssetAccessor<? extends StaticAnimation> realAccessor = player.getRealAnimation();
        StaticAnimation real = realAccessor.get();
        float elapsed = player.getElapsedTime() + TICK_SECONDS * real.getPlaySpeed(entitypatch, shown);
        if (shown instanceof LinkAnimation link) {
            if (elapsed >= link.getTotalTime() - EPSILON) {
                player.play(realAccessor, realAccessor, link.getNextStartTime());
            } else {
                player.setElapsedTime(elapsed);
            }
            entitypatch.updateEntityState();
            return;
        }
        float total = real.getTotalTime();
        boolean ends = !real.isRepeat() && elapsed >= total - EPSILON;
        if (real.isRepeat() && total > 0.0F && elapsed >= total - EPSILON) {
            elapsed = Math.max(0.0F, elapsed - total);
        }
        player.setElapsedTime(ends ? total : elapsed);
        real.tick(entitypatch);
        if (ends && !player.isEnd() && player.getRealAnimation() == realAccessor) {
            player.markEnd();
            real.end(entitypatch, null, true);
        }
        entitypatch.updateEntityState();
    }

    /** What the running animation allows at its current time (defaults when none runs). */
    public EntityState getEntityState() {
        if (player.isEmpty() || player.isEnd()) {
            return EntityState.DEFAULT_STATE;
        }
        float time = player.getAnimation().get() instanceof LinkAnimation link ? link.getNextStartTime() : player.getElapsedTime();
        return player.getRealAnimation().get().getStatesMap(entitypatch, time);
    }
}
