/*
 * Stand-in for Fabric Loader's own loader. It finds each mod's metadata on the class path (every
 * fabric.mod.json, and the stand-in mods listed in standin-mods.json), answers for the game
 * folder, and creates entrypoints. launch runs the "preLaunch" entrypoints, then starts the
 * stand-in client on standard input.
 */
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.minecraft.client.Minecraft;

public final class FabricLoaderImpl implements FabricLoader {
    public static FabricLoaderImpl instance;

    private final Path gameDir;
    private final Map<String, JsonObject> mods = new LinkedHashMap<>();

    private FabricLoaderImpl(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
    }

    public static void launch(String[] args) throws IOException {
        Path gameDir = Path.of("run");
        for (int i = 0; i + 1 < args.length; i++) {
            if ("--gameDir".equals(args[i])) {
                gameDir = Path.of(args[i + 1]);
            }
        }
        FabricLoaderImpl loader = setup(gameDir);
        for (PreLaunchEntrypoint entrypoint : loader.getEntrypoints("preLaunch", PreLaunchEntrypoint.class)) {
            entrypoint.onPreLaunch();
        }
        Minecraft client = new Minecraft(loader.getGameDir());
        client.start();
        client.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public static FabricLoaderImpl setup(Path gameDir) throws IOException {
        FabricLoaderImpl loader = new FabricLoaderImpl(gameDir);
        Files.createDirectories(loader.getConfigDir());
        ClassLoader classLoader = FabricLoaderImpl.class.getClassLoader();
        for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
            loader.addMod(read(url).getAsJsonObject());
        }
        for (URL url : Collections.list(classLoader.getResources("standin-mods.json"))) {
            for (JsonElement mod : read(url).getAsJsonArray()) {
                loader.addMod(mod.getAsJsonObject());
            }
        }
        instance = loader;
        return loader;
    }

    private static JsonElement read(URL url) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private void addMod(JsonObject metadata) {
        // A second metadata with the same id replaces the first here, where Fabric Loader rejects
        // duplicate mod ids.
        mods.put(metadata.get("id").getAsString(), metadata);
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    @Override
    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return entrypointsByMod(key, type).stream().map(Map.Entry::getValue).toList();
    }

    /**
     * Every entrypoint of the key, created anew, with the id of the mod that declares it; what
     * Mod Menu reads through Fabric Loader's entrypoint containers.
     */
    public <T> List<Map.Entry<String, T>> entrypointsByMod(String key, Class<T> type) {
        List<Map.Entry<String, T>> entrypoints = new ArrayList<>();
        for (Map.Entry<String, JsonObject> mod : mods.entrySet()) {
            JsonObject declared = mod.getValue().getAsJsonObject("entrypoints");
            JsonArray classes = declared != null ? declared.getAsJsonArray(key) : null;
            if (classes == null) {
                continue;
            }
            for (JsonElement className : classes) {
                try {
                    // Each entry must be a plain class name here; Fabric Loader also accepts
                    // adapter/value objects and Class::member references.
                    Class<?> entrypointClass = Class.forName(className.getAsString(), true, FabricLoaderImpl.class.getClassLoader());
                    entrypoints.add(Map.entry(mod.getKey(), type.cast(entrypointClass.getDeclaredConstructor().newInstance())));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + className, e);
                }
            }
        }
        return entrypoints;
    }
}
