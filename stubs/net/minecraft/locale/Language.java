// Stand-in for Minecraft's net.minecraft.locale.Language: the active translation table.
package net.minecraft.locale;

public abstract class Language {
    private static volatile Language instance = new Language() {
        @Override
        public String getOrDefault(String key, String defaultValue) {
            return defaultValue;
        }

        @Override
        public boolean has(String key) {
            return false;
        }
    };

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public abstract String getOrDefault(String key, String defaultValue);

    public abstract boolean has(String key);
}
