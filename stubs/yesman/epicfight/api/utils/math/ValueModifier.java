// Stand-in for Epic Fight's yesman.epicfight.api.utils.math.ValueModifier: an add, multiply or set applied to a value.
package yesman.epicfight.api.utils.math;

public record ValueModifier(float adder, float multiplier, float setter) {
    public static ValueModifier multiplier(float value) {
        return new ValueModifier(0.0F, value, Float.NaN);
    }

    public static ValueModifier setter(float value) {
        return new ValueModifier(0.0F, 1.0F, value);
    }

    public static ResultCalculator calculator() {
        return new ResultCalculator();
    }

    /** Sums adders, multiplies multipliers; a setter (the last one attached) replaces the base first. */
    public static class ResultCalculator {
        private float adder;
        private float multiplier = 1.0F;
        private float setter = Float.NaN;

        public ResultCalculator attach(ValueModifier modifier) {
            adder += modifier.adder();
            multiplier *= modifier.multiplier();
            if (!Float.isNaN(modifier.setter())) setter = modifier.setter();
            return this;
        }

        public float getResult(float base) {
            return ((Float.isNaN(setter) ? base : setter) + adder) * multiplier;
        }
    }
}
