// Stand-in for Epic Fight's yesman.epicfight.api.utils.math.ValueModifier: an add, multiply or set applied to a value.
package yesman.epicfight.api.utils.math;

public interface ValueModifier {
    void attach(ResultCalculator calculator);

    static ValueModifier multiplier(float value) {
        return calculator -> calculator.multiplier *= value;
    }

    static ValueModifier setter(float value) {
        return calculator -> calculator.setter = value;
    }

    static ResultCalculator calculator() {
        return new ResultCalculator();
    }

    /** Multiplies multipliers; a setter (the last one attached) replaces the base first. */
    class ResultCalculator {
        private float multiplier = 1.0F;
        private float setter = Float.NaN;

        public ResultCalculator attach(ValueModifier modifier) {
            modifier.attach(this);
            return this;
        }

        public float getResult(float base) {
            return (Float.isNaN(setter) ? base : setter) * multiplier;
        }
    }
}
