// Stand-in for Epic Fight's yesman.epicfight.api.animation.types.EntityState: a state an animation sets over time.
package yesman.epicfight.api.animation.types;

public final class EntityState<T> {
    public static final EntityState<Boolean> COMBO_ATTACKS_DOABLE = new EntityState<>("combo_attacks_doable", true);

    private final String name;
    private final T defaultValue;

    private EntityState(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
