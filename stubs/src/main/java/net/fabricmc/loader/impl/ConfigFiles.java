/*
 * Shared by the stand-in mods: reads a JSON file under <gameDir>/config into a class, or gives a
 * new default instance when the file is missing, and prints what was loaded.
 */
package net.fabricmc.loader.impl;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public final class ConfigFiles {
    private static final Gson GSON = new Gson();

    private ConfigFiles() {
    }

    public static <T> T read(String mod, String relativePath, Class<T> type) {
        Path file = FabricLoader.getInstance().getConfigDir().resolve(relativePath);
        try {
            T value = type.getDeclaredConstructor().newInstance();
            if (Files.isRegularFile(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    value = GSON.fromJson(reader, type);
                }
            }
            Minecraft.told(mod, "loaded " + relativePath + " " + GSON.toJson(value));
            return value;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
