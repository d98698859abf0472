// Stand-in for FML's mods.toml reading: the mod id and the [[mixins]] configs of
// META-INF/neoforge.mods.toml, plus the root the file was found in (the mod file to scan).
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public record ModsToml(String modId, List<String> mixinConfigs, URL location) {
    public static final String PATH = "META-INF/neoforge.mods.toml";

    public static ModsToml read() {
        URL url = ClassLoader.getSystemClassLoader().getResource(PATH);
        if (url == null) {
            throw new IllegalStateException("No " + PATH + " on the classpath");
        }
        String modId = null;
        String section = "";
        List<String> mixins = new ArrayList<>();
        try (InputStream in = url.openStream()) {
            // Lines are split on the first '=' with all quotes stripped, not parsed as TOML as FML
            // does, so inline comments stay in the value and values spanning several lines are not
            // joined.
            for (String raw : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String line = raw.strip();
                if (line.startsWith("[")) {
                    section = line;
                } else if (line.contains("=") && !line.startsWith("#")) {
                    String key = line.substring(0, line.indexOf('=')).strip();
                    String value = line.substring(line.indexOf('=') + 1).strip().replace("\"", "");
                    if (section.equals("[[mods]]") && key.equals("modId") && modId == null) modId = value;
                    if (section.equals("[[mixins]]") && key.equals("config")) mixins.add(value);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + PATH, e);
        }
        return new ModsToml(modId, mixins, url);
    }
}
