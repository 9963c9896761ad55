/*
 * Checks PresetStorage and GlobalConfig against a game folder that TestGame.setup builds in a new
 * JUnit temporary directory before each test. Each test sets up presets and saved global config,
 * calls one storage operation, then checks its result, the saved config and the files left behind.
 */
package com.zenravia.presetloader.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenravia.presetloader.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresetStorageTest {
    @TempDir
    Path dir;
    /**
     * dir holds the game folder, so files written straight into dir lie outside it.
     */
    Path game;

    @BeforeEach
    void setUp() throws IOException {
        game = TestGame.setup(dir);
    }

    private static List<String> listedIds() {
        return PresetStorage.listPresets().stream().map(PresetEntry::getId).toList();
    }

    @Test
    void normalizeRepairsTextsIdsAndHalfPendingApplies() {
        GlobalConfig config = new GlobalConfig();
        config.onboardingTitle = " ";
        config.onboardingDescription = null;
        config.activePresetId = "";
        // Blank, null and repeated ids drop out, with first occurrences kept: a, blank, null, a, b
        // becomes a, b.
        config.presetOrder = new ArrayList<>(Arrays.asList("a", " ", null, "a", "b"));
        config.pendingPreLaunchPresetId = "a";
        // Backslashes become slashes, so both spellings collapse to config/x.txt; the null is
        // dropped.
        config.pendingPreLaunchFiles = new ArrayList<>(Arrays.asList("config\\x.txt", "config/x.txt", null));
        config.normalize();

        assertEquals(GlobalConfig.DEFAULT_ONBOARDING_TITLE, config.onboardingTitle);
        assertEquals(GlobalConfig.DEFAULT_ONBOARDING_DESCRIPTION, config.onboardingDescription);
        assertNull(config.activePresetId);
        assertEquals(List.of("a", "b"), config.presetOrder);
        assertEquals(List.of("config/x.txt"), config.pendingPreLaunchFiles);

        // With no pending files left, the pending preset id is expected to clear too.
        config.pendingPreLaunchFiles = new ArrayList<>(List.of(" "));
        config.normalize();
        assertNull(config.pendingPreLaunchPresetId);
        assertTrue(config.pendingPreLaunchFiles.isEmpty());
    }

    @Test
    void listingFollowsSavedOrderThenResetFlagThenName() throws IOException {
        TestGame.preset("a", "Zed", false);
        TestGame.preset("b", "B", false);
        TestGame.preset("c", "Alpha", true);
        TestGame.preset("d", "Mid", false);
        // A bare folder without metadata is still listed, named by its id.
        Files.createDirectories(PresetStorage.getPresetsDir().resolve("no_metadata"));
        GlobalConfig global = PresetStorage.loadGlobalConfig();
        global.presetOrder = new ArrayList<>(List.of("b", "missing"));
        PresetStorage.saveGlobalConfig(global);

        // Worked: b leads from the saved order and missing is skipped; Mid, no_metadata and Zed
        // follow by name ignoring case; c, flagged true, goes last despite the name Alpha.
        assertEquals(List.of("b", "d", "no_metadata", "a", "c"), listedIds());
        assertEquals("no_metadata", PresetStorage.findPresetById("no_metadata").getMetadata().name);
    }

    @Test
    void moveSwapsNeighboursAndIgnoresMovesPastTheEnds() throws IOException {
        TestGame.preset("a", "A", false);
        TestGame.preset("b", "B", false);
        TestGame.preset("c", "C", false);

        PresetStorage.movePreset("a", -1);
        // Listed by name the order is a, b, c; a is already first, so nothing moves and no order
        // is saved.
        assertEquals(List.of(), PresetStorage.loadGlobalConfig().presetOrder);
        PresetStorage.movePreset("c", -1);
        // c swaps with b above it, and the whole order is saved.
        assertEquals(List.of("a", "c", "b"), PresetStorage.loadGlobalConfig().presetOrder);
        PresetStorage.movePreset("b", 1);
        assertEquals(List.of("a", "c", "b"), listedIds());
    }

    @Test
    void folderIdsAreSanitizedAndSuffixedWhenTaken() throws IOException {
        // Trimmed, lowercased, spaces to underscores, other symbols dropped; a name that leaves
        // nothing, or null, gives preset.
        assertEquals("hello_world", PresetStorage.sanitizeFolderId(" Hello World! "));
        assertEquals("preset", PresetStorage.sanitizeFolderId("!!!"));
        assertEquals("preset", PresetStorage.sanitizeFolderId(null));

        assertEquals("my_preset", PresetStorage.createPreset("My Preset!", "", "", false).getId());
        assertEquals("my_preset_2", PresetStorage.createPreset("my preset", "", "", false).getId());
        // With my_preset and my_preset_2 taken, a name that sanitizes to my_preset gets the next
        // suffix, 3.
        assertEquals("my_preset_3", PresetStorage.generateUniqueFolderId("MY PRESET"));
        assertEquals("minecraft:paper", PresetStorage.findPresetById("my_preset").getMetadata().iconItem);
    }

    @Test
    void copyStaysInsideTheGameDirAndOverwritesOnlyWhenAsked() throws IOException {
        Path folder = TestGame.preset("p", "P", false);
        TestGame.write(folder.resolve("files/options.txt"), "fov:90");
        TestGame.write(folder.resolve("files/config/a.txt"), "preset");
        TestGame.write(dir.resolve("outside.txt"), "outside");
        TestGame.write(game.resolve("config/a.txt"), "live");
        PresetEntry preset = PresetStorage.findPresetById("p");

        // This call keeps the live config/a.txt and lists nothing as copied.
        assertEquals(List.of(), PresetStorage.copyFilesIntoGameDirAndList(preset, false, true));
        assertEquals("live", Files.readString(game.resolve("config/a.txt")));
        // Only config\a.txt is copied, over the live file: the ../ path leaves the game folder,
        // blank and null are skipped, and missing.txt is absent.
        assertEquals(List.of("config/a.txt"), PresetStorage.copySelectedFilesIntoGameDir(preset,
                Arrays.asList("../../../../outside.txt", "config\\a.txt", " ", null, "missing.txt"), true));
        assertEquals("preset", Files.readString(game.resolve("config/a.txt")));
        assertFalse(Files.exists(game.resolve("options.txt")));
    }

    @Test
    void optionsAreReadByFirstColonAndMergedKeyByKey() throws IOException {
        Path folder = TestGame.preset("p", "P", false);
        TestGame.write(folder.resolve("files/options.txt"),
                "version:2\nfov:90\nlastServer:host:25565\nonboardAccessibility:true\nlang:de_de\nnew:1\nbroken\n:x");
        TestGame.write(game.resolve("options.txt"), "version:1\nfov:70\nlang:en_us\nlive:only\nonboardAccessibility:true");

        // Lines split at the first colon, so the value keeps the port's colon.
        assertEquals("host:25565", PresetStorage.readOptionsMap(folder.resolve("files/options.txt")).get("lastServer"));
        assertTrue(PresetStorage.mergeOptionsFile(PresetStorage.findPresetById("p"), Set.of("lang")));
        // Worked: live lines keep their order and version:1; fov takes 90, lang stays as kept,
        // live:only survives, and onboardAccessibility becomes false though both say true;
        // preset-only keys follow, with broken (no colon) and :x (empty key) dropped.
        assertEquals(List.of("version:1", "fov:90", "lang:en_us", "live:only", "onboardAccessibility:false",
                "lastServer:host:25565", "new:1"), Files.readAllLines(game.resolve("options.txt")));
        assertFalse(PresetStorage.mergeOptionsFile(PresetStorage.createDraftPreset(), Set.of()));
    }

    @Test
    void deleteRemovesTheFolderAndEveryReferenceButNothingOutside() throws IOException {
        PresetEntry doomed = PresetStorage.createPreset("Doomed", "", "", false);
        TestGame.write(doomed.getFilesDir().resolve("config/a.txt"), "x");
        GlobalConfig global = PresetStorage.loadGlobalConfig();
        global.activePresetId = "doomed";
        global.presetOrder = new ArrayList<>(List.of("doomed", "default_reset"));
        global.pendingPreLaunchPresetId = "doomed";
        global.pendingPreLaunchFiles = new ArrayList<>(List.of("config/a.txt"));
        PresetStorage.saveGlobalConfig(global);

        // Deletion is expected to clear the active and pending ids and remove only this id from
        // the order.
        PresetStorage.deletePreset(doomed);

        assertFalse(Files.exists(doomed.getFolder()));
        GlobalConfig after = PresetStorage.loadGlobalConfig();
        assertNull(after.activePresetId);
        assertEquals(List.of("default_reset"), after.presetOrder);
        assertNull(after.pendingPreLaunchPresetId);
        // A preset folder that is the presets root itself is refused with IOException.
        assertThrows(IOException.class, () -> PresetStorage.deletePreset(
                new PresetEntry("root", PresetStorage.getPresetsDir(), new PresetMetadata())));
    }
}
