// Stand-in for Minecraft's net.minecraft.client.KeyMapping: a named key binding; the input side
// (a test, the console) presses and releases it, and each press counts as a click.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int defaultKey;
    private final String category;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int defaultKey, String category) {
        this(name, InputConstants.Type.KEYSYM, defaultKey, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int defaultKey, String category) {
        this.name = name;
        this.type = type;
        this.defaultKey = defaultKey;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    /** Whether a keyboard event of this key code (or, for scan-code bindings, scan code) is this binding's. */
    public boolean matches(int keyCode, int scanCode) {
        return type == InputConstants.Type.SCANCODE ? scanCode == defaultKey : keyCode == defaultKey;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        // A press counts a click here, unlike Minecraft, where setDown only sets the state and
        // KeyMapping.click counts clicks.
        if (down && !isDown) clickCount++;
        isDown = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
