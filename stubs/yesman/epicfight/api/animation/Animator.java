// Stand-in for Epic Fight's yesman.epicfight.api.animation.Animator: plays one animation at a time over game ticks.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class Animator {
    private static final float TICK_SECONDS = 0.05F;
    // Absorbs float drift so n ticks of 0.05 s reach n * 0.05 s on tick n.
    private static final float EPSILON = 1.0E-5F;

    private final LivingEntityPatch<?> patch;
    private final AnimationPlayer player = new AnimationPlayer();

    public Animator(LivingEntityPatch<?> patch) {
        this.patch = patch;
    }

    /** The single (base layer) player; callers compare its animation with the one they ask about. */
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        return player;
    }

    /**
     * Ends the running animation (isEnd false), then shows a link of transition time minus the
     * modifier (none when that is not positive) and begins the next one.
     */
    public void playAnimation(AssetAccessor<? extends StaticAnimation> next, float transitionTimeModifier) {
        if (!player.isEmpty() && !player.isEnd()) {
            player.getRealAnimation().get().end(patch, next, false);
        }
        float link = next.get().getTransitionTime() - transitionTimeModifier;
        if (link > 0.0F) {
            player.play(new LinkAnimation(link, 0.0F), next, 0.0F);
        } else {
            player.play(next, next, 0.0F);
        }
        next.get().begin(patch);
    }

    /** One game tick: elapsed time grows by 1/20 s times the play speed; a finished link hands over, a finished animation ends or loops. */
    public void tick() {
        if (player.isEmpty() || player.isEnd()) {
            return;
        }
        DynamicAnimation shown = player.getAnimation().get();
        AssetAccessor<? extends StaticAnimation> realAccessor = player.getRealAnimation();
        StaticAnimation real = realAccessor.get();
        float elapsed = player.getElapsedTime() + TICK_SECONDS * real.getPlaySpeed(patch, shown);
        if (shown instanceof LinkAnimation link) {
            if (elapsed >= link.getTotalTime() - EPSILON) {
                player.play(realAccessor, realAccessor, link.getNextStartTime());
            } else {
                player.setElapsedTime(elapsed);
            }
            return;
        }
        float total = real.getTotalTime();
        if (elapsed < total - EPSILON) {
            player.setElapsedTime(elapsed);
        } else if (real.isRepeat() && total > 0.0F) {
            player.setElapsedTime(Math.max(0.0F, elapsed - total));
        } else {
            player.setElapsedTime(total);
            player.markEnd();
            real.end(patch, null, true);
        }
    }
}
