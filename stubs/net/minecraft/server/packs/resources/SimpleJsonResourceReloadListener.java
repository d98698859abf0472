// Stand-in for Minecraft's net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener: reads the
// data packs' data/<namespace>/<directory>/**.json files (and the resource packs' assets/...), here every such
// folder on the classpath.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

public final class SimpleJsonResourceReloadListener {
    private SimpleJsonResourceReloadListener() {}

    /** Every JSON of the directory, by id (namespace and path below the directory, without ".json"). */
    public static Map<ResourceLocation, JsonElement> scanDirectory(String directory) {
        return scan("data", directory);
    }

    /** The same for a pack root, "data" or "assets" (resource packs: lang, models...). */
    public static Map<ResourceLocation, JsonElement> scan(String root, String directory) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(root))) {
                if ("jar".equals(url.getProtocol())) {
                    try {
                        FileSystems.newFileSystem(url.toURI(), Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                        // opened by an earlier scan
                    }
                }
                try (Stream<Path> namespaces = Files.list(Path.of(url.toURI()))) {
                    for (Path namespace : namespaces.toList()) {
                        Path dir = namespace.resolve(directory);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                                String path = dir.relativize(file).toString().replace('\\', '/');
                                try (Reader reader = Files.newBufferedReader(file)) {
                                    // A file that fails to parse, or whose name is not a valid id,
                                    // throws out of the whole scan here, unlike Minecraft, which
                                    // logs that file and skips it.
                                    out.put(ResourceLocation.fromNamespaceAndPath(namespace.getFileName().toString()
                                            .replace("/", ""), path.substring(0, path.length() - 5)), JsonParser.parseReader(reader));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read " + root + "/*/" + directory, e);
        }
        return out;
    }
}
