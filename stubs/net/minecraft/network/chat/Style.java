// Stand-in for Minecraft's net.minecraft.network.chat.Style: a text component's colour and
// emphasis; each with* returns a changed copy.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(TextColor color, boolean bold, boolean italic, boolean underlined) {
    public static final Style EMPTY = new Style(null, false, false, false);

    public Style withColor(TextColor color) {
        return new Style(color, bold, italic, underlined);
    }

    public Style withColor(ChatFormatting format) {
        return withColor(TextColor.fromLegacyFormat(format));
    }

    public Style withBold(boolean bold) {
        return new Style(color, bold, italic, underlined);
    }

    public Style withItalic(boolean italic) {
        return new Style(color, bold, italic, underlined);
    }

    /** This style with one legacy format applied (a colour, an emphasis, or RESET back to empty). */
    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> new Style(color, bold, italic, true);
            case RESET -> EMPTY;
            default -> format.isColor() ? withColor(format) : this;
        };
    }
}
