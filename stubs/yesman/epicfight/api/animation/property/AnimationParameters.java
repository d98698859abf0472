// Stand-in for Epic Fight's yesman.epicfight.api.animation.property.AnimationParameters: the parameters an animation event fires with.
package yesman.epicfight.api.animation.property;

public record AnimationParameters<A, B, C, D, E, F, G, H, I, J>() {
}
