// Stand-in for Epic Fight's yesman.epicfight.api.utils.ExtensibleEnumManager: hands out universal ordinals to enum values of several mods.
package yesman.epicfight.api.utils;

import java.util.ArrayList;
import java.util.List;

public class ExtensibleEnumManager<T extends ExtensibleEnum> {
    private final List<T> values = new ArrayList<>();

    public synchronized int assign(T value) {
        values.add(value);
        return values.size() - 1;
    }
}
