// Stand-in for Mojang's brigadier com.mojang.brigadier.arguments.FloatArgumentType: a bounded float argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public final class FloatArgumentType implements ArgumentType<Float> {
    private static final DynamicCommandExceptionType OUT_OF_RANGE =
            new DynamicCommandExceptionType(text -> new LiteralMessage("Float " + text));

    private final float minimum;
    private final float maximum;

    private FloatArgumentType(float minimum, float maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    /**
     * Only bounded factories exist here. Brigadier also offers floatArg() with no bounds.
     */
    public static FloatArgumentType floatArg(float min) {
        return floatArg(min, Float.MAX_VALUE);
    }

    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        float value = reader.readFloat();
        if (value < minimum || value > maximum) {
            reader.setCursor(start);
            throw OUT_OF_RANGE.create(value < minimum
                    ? "must not be less than " + minimum + ", found " + value
                    : "must not be more than " + maximum + ", found " + value);
        }
        return value;
    }
}
