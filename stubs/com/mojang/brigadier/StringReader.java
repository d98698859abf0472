// Stand-in for Mojang's brigadier com.mojang.brigadier.StringReader: a cursor over the command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public class StringReader {
    private static final DynamicCommandExceptionType INVALID_FLOAT =
            new DynamicCommandExceptionType(value -> new LiteralMessage("Invalid float '" + value + "'"));

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    /** Reads up to the next space. */
    public String readUnquotedString() {
        // Takes every character up to a space. Brigadier stops at the first character outside
        // letters, digits and _-.+.
        int start = cursor;
        while (canRead() && peek() != ' ') {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        String number = readUnquotedString();
        try {
            float value = Float.parseFloat(number);
            if (number.isEmpty() || !Float.isFinite(value) || !number.matches("[-+]?[0-9.]+")) {
                throw new NumberFormatException(number);
            }
            return value;
        } catch (NumberFormatException e) {
            cursor = start;
            throw INVALID_FLOAT.create(number);
        }
    }
}
