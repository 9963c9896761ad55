/*
 * Reads and writes the mod's on-disk state under the config folder: global.json, plus one
 * subfolder per preset holding preset.json and a files tree. Most entry points first call
 * ensureInitialized, which creates the folders and, on first run, a starter reset preset.
 * listPresets scans the folders and sorts them by the order saved in global.json; movePreset,
 * deletePreset and findPresetById build on that listing. The copy and merge methods write a
 * preset's files into the game directory, and snapshotOptionsTxt captures the live options.txt
 * back into a preset.
 */
package com.zenravia.presetloader.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.zenravia.presetloader.Presetloader;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

public final class PresetStorage {
    /**
     * serializeNulls writes null fields such as activePresetId explicitly instead of leaving them
     * out.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
    public static final String DEFAULT_RESET_ID = "default_reset";

    private PresetStorage() {
    }

    public static Path getGameDir() {
        return FabricLoader.getInstance().getGameDir();
    }

    public static Path getModConfigDir() {
        return FabricLoader.getInstance().getConfigDir().resolve(Presetloader.MOD_ID);
    }

    public static Path getGlobalConfigPath() {
        return getModConfigDir().resolve("global.json");
    }

    public static Path getPresetsDir() {
        return getModConfigDir().resolve("presets");
    }

    /**
     * Errors are only logged, so callers continue and later reads fall back to default values.
     */
    public static void ensureInitialized() {
        try {
            Path modDir = getModConfigDir();
            Files.createDirectories(modDir);

            Path globalPath = getGlobalConfigPath();
            if (Files.notExists(globalPath)) {
                saveGlobalConfig(new GlobalConfig());
            }

            Path presetsDir = getPresetsDir();
            // The starter preset is created only when the presets folder itself is missing, so
            // deleting default_reset later does not bring it back.
            if (Files.notExists(presetsDir)) {
                Files.createDirectories(presetsDir);
                createStarterDefaultResetPreset(presetsDir);
            }
        } catch (IOException e) {
            Presetloader.LOGGER.error("Failed to initialize presetloader storage directories", e);
        }
    }

    /**
     * The preset is written with isResetAll set and an empty files directory.
     */
    private static void createStarterDefaultResetPreset(Path presetsDir) throws IOException {
        Path resetDir = presetsDir.resolve(DEFAULT_RESET_ID);
        Files.createDirectories(resetDir.resolve("files"));

        PresetMetadata metadata = new PresetMetadata(
                "Reset All Settings",
                "Resets all vanilla Minecraft settings back to factory defaults.",
                "minecraft:barrier",
                true
        );
        PresetEntry entry = new PresetEntry(DEFAULT_RESET_ID, resetDir, metadata);
        savePreset(entry);
    }

    /**
     * Returns the parsed and normalized config. If the file is missing, unreadable or parses to
     * null (as an empty file does), it writes a fresh default over it and returns that.
     */
    public static GlobalConfig loadGlobalConfig() {
        ensureInitialized();
        Path globalPath = getGlobalConfigPath();
        if (Files.isRegularFile(globalPath)) {
            try (Reader reader = Files.newBufferedReader(globalPath, StandardCharsets.UTF_8)) {
                GlobalConfig config = GSON.fromJson(reader, GlobalConfig.class);
                if (config != null) {
                    config.normalize();
                    return config;
                }
            } catch (IOException | JsonParseException e) {
                Presetloader.LOGGER.error("Failed to read global.json, using defaults", e);
            }
        }

        GlobalConfig fallback = new GlobalConfig();
        saveGlobalConfig(fallback);
        return fallback;
    }

    /**
     * Normalizes the caller's object in place before writing. I/O errors are only logged, so the
     * caller cannot tell whether the write succeeded.
     */
    public static void saveGlobalConfig(GlobalConfig config) {
        config.normalize();
        try {
            Files.createDirectories(getModConfigDir());
            try (Writer writer = Files.newBufferedWriter(getGlobalConfigPath(), StandardCharsets.UTF_8)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            Presetloader.LOGGER.error("Failed to save global.json", e);
        }
    }

    /**
     * Every subdirectory counts as a preset, even one without preset.json. Each call reads every
     * preset.json and global.json again from disk.
     */
    public static List<PresetEntry> listPresets() {
        ensureInitialized();
        Path presetsDir = getPresetsDir();
        List<PresetEntry> presets = new ArrayList<>();

        if (!Files.isDirectory(presetsDir)) {
            return presets;
        }

        try (Stream<Path> stream = Files.list(presetsDir)) {
            stream.filter(Files::isDirectory).forEach(folder -> {
                String id = folder.getFileName().toString();
                PresetMetadata metadata = loadPresetMetadata(folder, id);
                presets.add(new PresetEntry(id, folder, metadata));
            });
        } catch (IOException e) {
            Presetloader.LOGGER.error("Failed to list presets directory", e);
        }

        GlobalConfig global = loadGlobalConfig();
        // Example: with order ["b","a"] and folders a, b and c, the result is b, a, c. c gets
        // Integer.MAX_VALUE, and ties among unlisted presets then fall to the reset flag (false
        // sorts before true), then to name, then to id.
        Map<String, Integer> orderIndex = new HashMap<>();
        for (int i = 0; i < global.presetOrder.size(); i++) {
            orderIndex.put(global.presetOrder.get(i), i);
        }

        // Explicit order first, then non-reset presets before reset ones, then by name and id.
        presets.sort(Comparator
                .comparingInt((PresetEntry p) -> orderIndex.getOrDefault(p.getId(), Integer.MAX_VALUE))
                .thenComparing(p -> p.getMetadata().isResetAll)
                .thenComparing(p -> p.getMetadata().name, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(PresetEntry::getId, String.CASE_INSENSITIVE_ORDER));

        return presets;
    }

    /**
     * Works on the full sorted listing, so the first move writes every current id into
     * presetOrder. Example: for listing [a, b, c], movePreset("c", -1) swaps indices 2 and 1 and
     * saves [a, c, b].
     */
    public static void movePreset(String presetId, int delta) {
        List<PresetEntry> current = listPresets();
        List<String> ids = new ArrayList<>(current.size());
        for (PresetEntry entry : current) {
            ids.add(entry.getId());
        }
        int index = ids.indexOf(presetId);
        int targetIndex = index + delta;
        // An unknown id, or a move past either end, returns without saving anything.
        if (index < 0 || targetIndex < 0 || targetIndex >= ids.size()) {
            return;
        }
        Collections.swap(ids, index, targetIndex);
        GlobalConfig global = loadGlobalConfig();
        global.presetOrder = ids;
        saveGlobalConfig(global);
    }

    /**
     * Never returns null. When the metadata is missing or unreadable, the result is a non-reset
     * preset named after the folder id, with the default icon.
     */
    private static PresetMetadata loadPresetMetadata(Path folder, String id) {
        Path metaPath = folder.resolve("preset.json");
        if (Files.isRegularFile(metaPath)) {
            try (Reader reader = Files.newBufferedReader(metaPath, StandardCharsets.UTF_8)) {
                PresetMetadata metadata = GSON.fromJson(reader, PresetMetadata.class);
                if (metadata != null) {
                    metadata.normalize(id);
                    return metadata;
                }
            } catch (IOException | JsonParseException e) {
                Presetloader.LOGGER.error("Failed to read preset metadata at {}", metaPath, e);
            }
        }

        PresetMetadata fallback = new PresetMetadata(id, "", PresetMetadata.DEFAULT_ICON_ITEM, false);
        fallback.normalize(id);
        return fallback;
    }

    /**
     * Creates nothing on disk. The id is reserved only by folder existence, so two drafts made
     * before either is saved get the same id.
     */
    public static PresetEntry createDraftPreset() {
        ensureInitialized();
        String id = generateUniqueFolderId("new_preset");
        Path folder = getPresetsDir().resolve(id);
        PresetMetadata metadata = new PresetMetadata("New Preset", "", "minecraft:feather", false);
        return new PresetEntry(id, folder, metadata);
    }

    /**
     * The id comes from the sanitized name: "My Preset!" becomes my_preset, or my_preset_2 if that
     * folder exists. I/O errors propagate to the caller.
     */
    public static PresetEntry createPreset(String name, String description, String iconItem, boolean isResetAll) throws IOException {
        ensureInitialized();
        String id = generateUniqueFolderId(name);
        Path folder = getPresetsDir().resolve(id);
        PresetMetadata metadata = new PresetMetadata(name, description, iconItem, isResetAll);
        metadata.normalize(id);

        PresetEntry entry = new PresetEntry(id, folder, metadata);
        savePreset(entry);
        return entry;
    }

    /**
     * Normalizes the metadata in place, so the caller's object gains the fallback name and icon.
     * Then it creates any missing folders and overwrites preset.json.
     */
    public static void savePreset(PresetEntry entry) throws IOException {
        entry.getMetadata().normalize(entry.getId());
        Files.createDirectories(entry.getFolder());
        Files.createDirectories(entry.getFilesDir());
        try (Writer writer = Files.newBufferedWriter(entry.getMetadataPath(), StandardCharsets.UTF_8)) {
            GSON.toJson(entry.getMetadata(), writer);
        }
    }

    /**
     * Resolves the path first and rejects the presets root, or anything outside it, before
     * deleting anything.
     */
    public static void deletePreset(PresetEntry entry) throws IOException {
        Path folder = entry.getFolder().normalize();
        Path presetsRoot = getPresetsDir().normalize();
        if (!folder.startsWith(presetsRoot) || folder.equals(presetsRoot)) {
            throw new IOException("Refusing to delete path outside presets directory: " + folder);
        }

        if (Files.exists(folder)) {
            // Delete children before their parent directories.
            try (Stream<Path> walk = Files.walk(folder)) {
                // A failure on one path is only logged, so part of the folder can remain while
                // global.json is still updated below.
                walk.sorted(Comparator.reverseOrder()).forEach(path -> {
                    try {
                        Files.deleteIfExists(path);
                    } catch (IOException e) {
                        Presetloader.LOGGER.warn("Failed to delete {}", path, e);
                    }
                });
            }
        }

        // Clears every reference to the removed id, including a queued pre-launch apply, and
        // rewrites the file only if one was found.
        GlobalConfig global = loadGlobalConfig();
        boolean changed = false;
        if (entry.getId().equals(global.activePresetId)) {
            global.activePresetId = null;
            changed = true;
        }
        if (entry.getId().equals(global.pendingPreLaunchPresetId)) {
            global.pendingPreLaunchPresetId = null;
            global.pendingPreLaunchFiles.clear();
            changed = true;
        }
        if (global.presetOrder.remove(entry.getId())) {
            changed = true;
        }
        if (changed) {
            saveGlobalConfig(global);
        }
    }

    /**
     * A null or blank id returns null without touching the disk; otherwise this runs a full
     * listPresets scan.
     */
    public static PresetEntry findPresetById(String id) {
        if (id == null || id.isBlank()) {
            return null;
        }
        for (PresetEntry preset : listPresets()) {
            if (id.equals(preset.getId())) {
                return preset;
            }
        }
        return null;
    }

    /**
     * Checks only against folders that exist at call time. If base is taken, the next tries are
     * base_2, then base_3, and so on.
     */
    public static String generateUniqueFolderId(String desiredName) {
        String base = sanitizeFolderId(desiredName);
        Path presetsDir = getPresetsDir();
        String candidate = base;
        int suffix = 2;
        while (Files.exists(presetsDir.resolve(candidate))) {
            candidate = base + "_" + suffix++;
        }
        return candidate;
    }

    /**
     * Lowercases, turns each run of characters outside a-z, 0-9, underscore and hyphen into one
     * underscore, then strips leading and trailing underscores. Example: " Hello World! " gives
     * hello_world_, then hello_world. Input made only of symbols gives preset.
     */
    public static String sanitizeFolderId(String input) {
        if (input == null) {
            return "preset";
        }
        String sanitized = input.trim().toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9_-]+", "_")
                .replaceAll("^_+|_+$", "");
        return sanitized.isEmpty() ? "preset" : sanitized;
    }

    public static int copyFilesIntoGameDir(PresetEntry preset, boolean overwrite) throws IOException {
        return copyFilesIntoGameDirAndList(preset, overwrite).size();
    }

    public static List<String> copyFilesIntoGameDirAndList(PresetEntry preset, boolean overwrite) throws IOException {
        return copyFilesIntoGameDirAndList(preset, overwrite, false);
    }

    /**
     * Mirrors every regular file under the files directory into the game directory at the same
     * relative path. Returns the forward-slash paths it actually wrote. With overwrite false,
     * existing destinations are skipped and not counted. skipOptionsTxt excludes only the
     * top-level options.txt, which lets mergeOptionsFile handle that file instead.
     */
    public static List<String> copyFilesIntoGameDirAndList(PresetEntry preset, boolean overwrite, boolean skipOptionsTxt) throws IOException {
        Path filesDir = preset.getFilesDir();
        if (!Files.isDirectory(filesDir)) {
            return List.of();
        }

        Path gameDir = getGameDir().toAbsolutePath().normalize();
        List<String> copied = new ArrayList<>();

        try (Stream<Path> walk = Files.walk(filesDir)) {
            List<Path> sources = walk.filter(Files::isRegularFile).toList();
            for (Path src : sources) {
                Path relative = filesDir.relativize(src);
                String normalizedRel = normalizeRelativePath(relative);
                if (skipOptionsTxt && "options.txt".equalsIgnoreCase(normalizedRel)) {
                    continue;
                }
                // The path is normalized before the containment check below, which skips any
                // destination that would resolve outside the game directory.
                Path dest = gameDir.resolve(relative).normalize();

                if (!dest.startsWith(gameDir)) {
                    Presetloader.LOGGER.warn("Skipping unsafe preset path outside game directory: {}", relative);
                    continue;
                }

                if (!overwrite && Files.exists(dest)) {
                    continue;
                }

                Path parent = dest.getParent();
                if (parent != null) {
                    Files.createDirectories(parent);
                }

                if (overwrite) {
                    Files.copy(src, dest, StandardCopyOption.REPLACE_EXISTING);
                } else {
                    Files.copy(src, dest);
                }
                copied.add(normalizedRel);
            }
        }

        return copied;
    }

    /**
     * Splits each line at its first colon, so values may contain colons. Lines with no colon, or
     * starting with one, are dropped. A repeated key keeps its first position but the last value.
     * A null path or missing file gives an empty map.
     */
    public static LinkedHashMap<String, String> readOptionsMap(Path optionsPath) throws IOException {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (optionsPath == null || !Files.isRegularFile(optionsPath)) {
            return map;
        }

        for (String line : Files.readAllLines(optionsPath, StandardCharsets.UTF_8)) {
            int sep = line.indexOf(':');
            if (sep <= 0) {
                continue;
            }
            String key = line.substring(0, sep);
            String value = line.substring(sep + 1);
            map.put(key, value);
        }
        return map;
    }

    /**
     * Overlays the preset's options.txt onto the live one key by key: live-only keys survive in
     * place, and new keys are appended. Keys in preservedKeys keep their live values. Returns
     * false and changes nothing if the preset has no options.txt.
     */
    public static boolean mergeOptionsFile(PresetEntry preset, Set<String> preservedKeys) throws IOException {
        Path presetOptions = preset.getFilesDir().resolve("options.txt");
        if (!Files.isRegularFile(presetOptions)) {
            return false;
        }

        Path liveOptions = getGameDir().resolve("options.txt");
        LinkedHashMap<String, String> merged = readOptionsMap(liveOptions);
        LinkedHashMap<String, String> presetEntries = readOptionsMap(presetOptions);
        // Example: live version:1 with preset version:2 keeps version:1. If the live file has no
        // version key, the preset's value is copied.
        boolean liveHadVersion = merged.containsKey("version");

        for (Map.Entry<String, String> entry : presetEntries.entrySet()) {
            String key = entry.getKey();
            if ("onboardAccessibility".equals(key)) {
                continue;
            }
            if ("version".equals(key) && liveHadVersion) {
                continue;
            }
            if (preservedKeys != null && preservedKeys.contains(key)) {
                continue;
            }
            merged.put(key, entry.getValue());
        }

        // Always suppress the accessibility onboarding screen.
        merged.put("onboardAccessibility", "false");

        List<String> output = new ArrayList<>(merged.size());
        for (Map.Entry<String, String> entry : merged.entrySet()) {
            output.add(entry.getKey() + ":" + entry.getValue());
        }

        Path parent = liveOptions.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
        // Lines that readOptionsMap dropped are not written back, because the whole file is
        // rebuilt from the map.
        Files.write(liveOptions, output, StandardCharsets.UTF_8);
        return true;
    }

    /**
     * Copies only the listed paths, which may use backslashes or slashes. Blank entries, entries
     * that escape the files directory, and entries that are not regular files are skipped
     * silently. The copied paths are returned in input order with forward slashes.
     */
    public static List<String> copySelectedFilesIntoGameDir(PresetEntry preset, List<String> relativePaths, boolean overwrite) throws IOException {
        Path filesDir = preset.getFilesDir().toAbsolutePath().normalize();
        if (!Files.isDirectory(filesDir) || relativePaths == null || relativePaths.isEmpty()) {
            return List.of();
        }

        Path gameDir = getGameDir().toAbsolutePath().normalize();
        List<String> copied = new ArrayList<>();
        for (String rel : relativePaths) {
            if (rel == null || rel.isBlank()) {
                continue;
            }
            String normalizedRel = rel.replace('\\', '/');
            // Example: "../x" normalizes to a path outside filesDir and fails the startsWith
            // check, so it is skipped.
            Path src = filesDir.resolve(normalizedRel).normalize();
            if (!src.startsWith(filesDir) || !Files.isRegularFile(src)) {
                continue;
            }
            Path relative = filesDir.relativize(src);
            Path dest = gameDir.resolve(relative).normalize();

            if (!dest.startsWith(gameDir)) {
                Presetloader.LOGGER.warn("Skipping unsafe preset path outside game directory: {}", relative);
                continue;
            }

            if (!overwrite && Files.exists(dest)) {
                continue;
            }

            Path parent = dest.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }

            if (overwrite) {
                Files.copy(src, dest, StandardCopyOption.REPLACE_EXISTING);
            } else {
                Files.copy(src, dest);
            }
            copied.add(normalizeRelativePath(relative));
        }
        return copied;
    }

    private static String normalizeRelativePath(Path relative) {
        return relative.toString().replace('\\', '/');
    }

    /**
     * Copies the live options.txt into the preset, replacing or appending
     * onboardAccessibility:false and keeping all other lines unchanged, including ones
     * readOptionsMap would ignore. Returns false and writes nothing if the live file is missing.
     */
    public static boolean snapshotOptionsTxt(PresetEntry preset) throws IOException {
        Path liveOptions = getGameDir().resolve("options.txt");
        if (!Files.isRegularFile(liveOptions)) {
            return false;
        }

        List<String> lines = Files.readAllLines(liveOptions, StandardCharsets.UTF_8);
        List<String> output = new ArrayList<>(lines.size() + 1);
        boolean foundOnboard = false;
        for (String line : lines) {
            if (line.startsWith("onboardAccessibility:")) {
                output.add("onboardAccessibility:false");
                foundOnboard = true;
                continue;
            }
            output.add(line);
        }
        if (!foundOnboard) {
            output.add("onboardAccessibility:false");
        }

        Files.createDirectories(preset.getFilesDir());
        Path target = preset.getFilesDir().resolve("options.txt");
        Files.write(target, output, StandardCharsets.UTF_8);
        return true;
    }
}
