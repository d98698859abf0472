package com.er.compat;

/** A reflective handle-bridge to the optional leveling API. Any failure of a
 *  bridge call other than a VM error or thread death disables that bridge;
 *  absence means native damage behaviour, never a broken swing or hit. */
public final class DamageBonusLink {
    /**
     * Both handles are probed once, at class initialization. Null means the API was not found, and
     * the fallback math below is used.
     */
    private static volatile java.lang.invoke.MethodHandle bridge = probe("apply",
            java.lang.invoke.MethodType.methodType(float.class, Object.class, float.class,
                    int.class, double.class));
    private static volatile java.lang.invoke.MethodHandle flatBridge = probe("addWeaponScaling",
            java.lang.invoke.MethodType.methodType(float.class, Object.class, float.class, float.class));

    private DamageBonusLink() {}

    private static java.lang.invoke.MethodHandle probe(String name,
            java.lang.invoke.MethodType type) {
        try {
            // Passing false loads the class without running its initializer.
            Class<?> api = Class.forName("com.bklevels.api.DamageBonuses", false,
                    DamageBonusLink.class.getClassLoader());
            // publicLookup finds only a public static method whose type matches exactly.
            return java.lang.invoke.MethodHandles.publicLookup().findStatic(api, name, type);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | LinkageError unavailable) {
            return null;
        }
    }

    public static float apply(Object event, float current, int category, double bonus) {
        java.lang.invoke.MethodHandle call = bridge;
        if (call != null) {
            try {
                // invokeExact needs the call-site types to match the probed MethodType exactly,
                // including the float cast. Any mismatch throws WrongMethodTypeException, and the
                // catch then clears the bridge.
                return (float) call.invokeExact(event, current, category, bonus);
            } catch (Throwable failure) {
                // VM errors and thread death are rethrown. Every other failure clears the bridge,
                // so later calls use the fallback.
                if (failure instanceof VirtualMachineError fatal) throw fatal;
                if (failure instanceof ThreadDeath stop) throw stop;
                bridge = null;
                System.getLogger(DamageBonusLink.class.getName()).log(System.Logger.Level.WARNING,
                        "Leveling bonus API unavailable; using native damage behavior: " + failure);
            }
        }
        // Category 3 reduces damage: bonus 0.3 gives factor 0.7, and bonus 2 is clamped to 0.95,
        // giving 0.05. Other categories multiply by 1 + bonus, floored at 0: bonus 0.5 gives 1.5,
        // and bonus -2 gives 0.
        double factor = category == 3
                ? 1.0D - Math.max(0.0D, Math.min(0.95D, bonus))
                : Math.max(0.0D, 1.0D + bonus);
        // A NaN or infinite bonus leaves current unchanged. Otherwise the result is clamped to the
        // range [0, Float.MAX_VALUE].
        return Double.isFinite(bonus)
                ? (float) Math.min(Float.MAX_VALUE, Math.max(0.0D, current * factor))
                : current;
    }

    /** Adds a flat weapon bonus through the leveling API, or as a plain sum
     *  when the API is absent; a bonus that is not finite or not positive
     *  leaves {@code current} unchanged. */
    public static float addFlatWeaponDamage(Object event, float current, float bonus) {
        // Checked before the bridge, so the API never receives a bonus that is not finite or not
        // positive.
        if (!Float.isFinite(bonus) || bonus <= 0.0F) return current;
        java.lang.invoke.MethodHandle call = flatBridge;
        if (call != null) try {
            return (float) call.invokeExact(event, current, bonus);
        } catch (Throwable failure) {
            if (failure instanceof VirtualMachineError fatal) throw fatal;
            if (failure instanceof ThreadDeath stop) throw stop;
            flatBridge = null;
            System.getLogger(DamageBonusLink.class.getName()).log(System.Logger.Level.WARNING,
                    "Leveling flat weapon bonus API unavailable; using native damage behavior: " + failure);
        }
        // Summed in double and capped at Float.MAX_VALUE so the sum never becomes infinity. A
        // negative current is not floored here.
        return (float) Math.min(Float.MAX_VALUE, (double) current + bonus);
    }
}
