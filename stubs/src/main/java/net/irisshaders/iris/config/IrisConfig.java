/*
 * Stand-in for Iris's config: the properties in config/iris.properties.
 */
package net.irisshaders.iris.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public class IrisConfig {
    public final Properties properties = new Properties();

    public void load() throws IOException {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("iris.properties");
        properties.clear();
        if (Files.isRegularFile(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                properties.load(reader);
            }
        }
        Minecraft.told("iris", "loaded iris.properties " + properties);
    }
}
