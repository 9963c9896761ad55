/*
 * Checks what the mod's preLaunch and main entrypoints do to a game folder before any client
 * exists: they create the storage and a starter reset preset, copy files queued by an earlier
 * apply, and seed missing files from a lone preset. Each test builds its game folder in its own
 * temporary directory through TestGame.setup and writes presets and global config straight to
 * disk. It then runs the entrypoints through FabricLoaderImpl and reads the results back through
 * PresetStorage.
 */
package com.zenravia.presetloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenravia.presetloader.config.GlobalConfig;
import com.zenravia.presetloader.config.PresetEntry;
import com.zenravia.presetloader.config.PresetStorage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupJobsTest {
    @TempDir
    Path dir;

    @Test
    void firstLaunchCreatesStorageAndStarterResetPresetOnce() throws Exception {
        Path game = TestGame.setup(dir);
        TestGame.preLaunch();
        // Runs every registered main initializer after preLaunch, as a launch would; global.json
        // is only checked once both have run.
        FabricLoaderImpl.instance.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);

        assertTrue(Files.isRegularFile(game.resolve("config/presetloader/global.json")));
        PresetEntry reset = PresetStorage.findPresetById("default_reset");
        assertEquals("Reset All Settings", reset.getMetadata().name);
        assertEquals("minecraft:barrier", reset.getMetadata().iconItem);
        assertTrue(reset.getMetadata().isResetAll);
        // The starter preset's files folder exists but holds nothing.
        try (var files = Files.list(reset.getFilesDir())) {
            assertEquals(0, files.count());
        }

        // Deleting the starter and running preLaunch again must not bring it back, so the starter
        // is made once rather than whenever it is missing.
        PresetStorage.deletePreset(reset);
        TestGame.preLaunch();
        assertNull(PresetStorage.findPresetById("default_reset"));
    }

    @Test
    void pendingFilesAreCopiedBeforeMainAndCleared() throws Exception {
        Path game = TestGame.setup(dir);
        Path fast = TestGame.preset("fast", "Fast", false);
        TestGame.preset("slow", "Slow", false);
        TestGame.write(fast.resolve("files/config/mod.json"), "new");
        TestGame.write(fast.resolve("files/config/other.json"), "not pending");
        TestGame.write(game.resolve("config/mod.json"), "old");
        GlobalConfig global = PresetStorage.loadGlobalConfig();
        global.pendingPreLaunchPresetId = "fast";
        // The pending path uses a backslash and must still match files/config/mod.json inside the
        // preset.
        global.pendingPreLaunchFiles = new ArrayList<>(List.of("config\\mod.json"));
        PresetStorage.saveGlobalConfig(global);

        // Only preLaunch runs here, so the queued copy must be done before any main entrypoint.
        TestGame.preLaunch();

        assertEquals("new", Files.readString(game.resolve("config/mod.json")));
        // other.json sits in the same preset but is not listed as pending, so it stays uncopied.
        assertFalse(Files.exists(game.resolve("config/other.json")));
        GlobalConfig after = PresetStorage.loadGlobalConfig();
        // Both pending fields are cleared after the copy, so the next launch finds nothing queued.
        assertNull(after.pendingPreLaunchPresetId);
        assertTrue(after.pendingPreLaunchFiles.isEmpty());
    }

    @Test
    void pendingApplyOfAMissingPresetIsClearedAnyway() throws Exception {
        TestGame.setup(dir);
        GlobalConfig global = PresetStorage.loadGlobalConfig();
        // The id names no preset folder; the pending apply must still be dropped rather than kept
        // for the next launch.
        global.pendingPreLaunchPresetId = "gone";
        global.pendingPreLaunchFiles = new ArrayList<>(List.of("config/mod.json"));
        PresetStorage.saveGlobalConfig(global);

        TestGame.preLaunch();

        assertNull(PresetStorage.loadGlobalConfig().pendingPreLaunchPresetId);
    }

    @Test
    void aSinglePresetSeedsOnlyMissingFiles() throws Exception {
        Path game = TestGame.setup(dir);
        Path solo = TestGame.preset("solo", "Solo", false);
        TestGame.write(solo.resolve("files/options.txt"), "fov:90");
        TestGame.write(solo.resolve("files/config/mod.json"), "preset");
        // An existing player file must win over the preset's copy; only options.txt, absent from
        // the game folder, is seeded.
        TestGame.write(game.resolve("config/mod.json"), "mine");

        TestGame.preLaunch();

        assertEquals("fov:90", Files.readString(game.resolve("options.txt")));
        assertEquals("mine", Files.readString(game.resolve("config/mod.json")));
    }

    @Test
    void twoPresetsSeedNothing() throws Exception {
        Path game = TestGame.setup(dir);
        // With two presets nothing is seeded, not even the options.txt that only preset a has and
        // the game folder lacks.
        TestGame.write(TestGame.preset("a", "A", false).resolve("files/options.txt"), "fov:90");
        TestGame.preset("b", "B", false);

        TestGame.preLaunch();

        assertFalse(Files.exists(game.resolve("options.txt")));
    }
}
