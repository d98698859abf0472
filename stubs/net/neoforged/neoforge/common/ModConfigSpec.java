// Stand-in for NeoForge's ModConfigSpec: typed config values under dotted paths; the values hold their
// defaults until set, and the spec counts as loaded once its mod registered it and its file was read.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    public boolean isLoaded() { return loaded; }

    /** Each value takes the file's entry at its path; a missing (null) or rejected one keeps its default. */
    @Override
    @SuppressWarnings("unchecked")
    public void acceptConfig(UnmodifiableConfig data) {
        for (ConfigValue<?> value : values) ((ConfigValue<Object>) value).set(data.get(value.getPath()));
        loaded = true;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        private <V extends ConfigValue<?>> V add(String name, V value) {
            value.path = new ArrayList<>(path);
            value.path.add(name);
            values.add(value);
            return value;
        }

        /**
         * Comments are dropped here, while NeoForge keeps them in the spec and writes them into
         * the config file.
         */
        public Builder comment(String... comment) { return this; }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            for (int i = 0; i < count; i++) path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean value) { return add(name, new BooleanValue(value)); }

        public <T> ConfigValue<T> define(String name, T value, Predicate<Object> validator) {
            return add(name, new ConfigValue<>(value, validator));
        }

        public IntValue defineInRange(String name, int value, int min, int max) {
            return add(name, new IntValue(value, o -> o instanceof Integer i && i >= min && i <= max));
        }

        public DoubleValue defineInRange(String name, double value, double min, double max) {
            return add(name, new DoubleValue(value, o -> o instanceof Double d && d >= min && d <= max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> value,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            // The newElement supplier is ignored; NeoForge uses it for the element the config
            // screen adds.
            return add(name, new ConfigValue<>(value, o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        private final Predicate<Object> validator;
        List<String> path;
        private T value;

        ConfigValue(T defaultValue, Predicate<Object> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        @Override
        public T get() { return value; }

        public T getDefault() { return defaultValue; }

        public List<String> getPath() { return path; }

        /** A value the spec would not accept falls back to the default, as a corrected config file does. */
        public void set(T value) { this.value = validator.test(value) ? value : defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean value) { super(value, o -> o instanceof Boolean); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int value, Predicate<Object> validator) { super(value, validator); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double value, Predicate<Object> validator) { super(value, validator); }
    }
}
