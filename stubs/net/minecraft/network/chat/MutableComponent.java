// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: a component with appended siblings and a style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    /**
     * The given style replaces the current one, unlike the game, which merges it onto the existing
     * style.
     */
    public MutableComponent withStyle(Style style) {
        return setStyle(style);
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) style = style.applyFormat(format);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : translate());
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    // %s and %n$s take the arguments in turn or by index, %% is a percent sign; a key without a
    // lang entry shows the key followed by its arguments.
    private String translate() {
        Language language = Language.getInstance();
        if (!language.has(key)) {
            // A key with no lang entry shows the key and its argument list, such as key[5], where
            // the game shows only the key.
            return args.length == 0 ? key
                    : key + Arrays.stream(args).map(MutableComponent::render).toList();
        }
        String format = language.getOrDefault(key, key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                out.append(c);
                continue;
            }
            char d = format.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i++;
            } else if (d == 's') {
                out.append(next < args.length ? render(args[next++]) : "");
                i++;
            } else {
                int dollar = format.indexOf("$s", i);
                String digits = dollar < 0 ? "" : format.substring(i + 1, dollar);
                if (!digits.isEmpty() && digits.chars().allMatch(Character::isDigit)) {
                    int index = Integer.parseInt(digits) - 1;
                    out.append(index >= 0 && index < args.length ? render(args[index]) : "");
                    i = dollar + 1;
                } else {
                    out.append(c);
                }
            }
        }
        return out.toString();
    }

    private static String render(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public String toString() {
        return getString();
    }
}
