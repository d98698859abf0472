// Stand-in for FML's ModList: a mod is loaded when it is a mod the loader constructed, or when its
// stand-in is present in stubs/ (probed by one class of it).
package net.neoforged.fml;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private static final Map<String, String> STAND_INS = Map.of(
            "minecraft", "net/minecraft/world/entity/Entity.class",
            "neoforge", "net/neoforged/neoforge/common/NeoForge.class",
            "epicfight", "yesman/epicfight/world/capabilities/EpicFightCapabilities.class",
            "jei", "mezz/jei/api/IModPlugin.class",
            "epicfight_poise", "com/epicfightaddon/api/ExternalHitPoise.class",
            "simplyswords", "net/sweenus/simplyswords/SimplySwords.class");

    private final Set<String> mods = ConcurrentHashMap.newKeySet();

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    /** Called by the loader for each mod it constructs. */
    public void add(String modId) { mods.add(modId); }

    public boolean isLoaded(String modId) {
        String probe = STAND_INS.get(modId);
        // NeoForge's ModList knows only the mods it loaded and has no probe fallback.
        return mods.contains(modId) || probe != null && ModList.class.getClassLoader().getResource(probe) != null;
    }
}
