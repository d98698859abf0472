// Stand-in for Epic Fight's yesman.epicfight.api.utils.ExtendableEnumManager: hands out universal ordinals to enum values of several mods.
package yesman.epicfight.api.utils;

import java.util.ArrayList;
import java.util.List;

public class ExtendableEnumManager<T> {
    private final List<T> values = new ArrayList<>();

    public synchronized int assign(T value) {
        values.add(value);
        return values.size() - 1;
    }
}
