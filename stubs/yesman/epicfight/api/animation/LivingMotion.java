// Stand-in for Epic Fight's yesman.epicfight.api.animation.LivingMotion: a kind of living motion (idle, walk, ...).
package yesman.epicfight.api.animation;

public interface LivingMotion {
}
