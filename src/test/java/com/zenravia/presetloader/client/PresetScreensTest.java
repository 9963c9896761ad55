/*
 * Drives the preset screens by feeding clicks and keys to a client, then checks the draw list, the
 * screen shown afterwards and what PresetStorage finds on disk. Each test starts on the title
 * screen of a fresh game folder that holds the starter preset default_reset. openList is the usual
 * way in, going through the Presets... button on the Options screen. drawn matches by prefix, so a
 * check can leave off position, colour or the inactive marker.
 */
package com.zenravia.presetloader.client;

import static com.zenravia.presetloader.TestGame.play;
import static com.zenravia.presetloader.TestGame.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.gui.ModsScreen;
import com.zenravia.presetloader.TestGame;
import com.zenravia.presetloader.client.screen.PresetSelectionScreen;
import com.zenravia.presetloader.config.GlobalConfig;
import com.zenravia.presetloader.config.PresetStorage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 4-6 and 10-14 played through the stand-in client at 427x240. Management rows are 48 px
 * from y 40, with ▲ at x 231, ▼ at 251, Apply at 273 and Edit at 367 (buttons from row top + 12);
 * the list footer holds + New Preset at x 13, Open Presets Folder at 107, Onboarding Text... at
 * 235 and Done at 349 (y 212).
 */
class PresetScreensTest {
    /**
     * Ninety backspace commands joined by newlines; play also joins its commands with newlines, so
     * this one string acts as 90 key presses and empties a text box of up to 90 characters.
     */
    private static final String CLEAR_BOX = "key backspace\n".repeat(90).strip();

    @TempDir
    Path dir;
    Minecraft client;

    @BeforeEach
    void setUp() throws IOException {
        client = TestGame.client(dir);
    }

    private void openList() throws IOException {
        // Options... on the title screen, then Presets... beside Done.
        play(client, "click 200 115", "click 350 220");
        assertInstanceOf(PresetSelectionScreen.class, client.gui.screen);
    }

    private boolean drawn(String line) {
        return screen(client).stream().anyMatch(drawnLine -> drawnLine.startsWith(line));
    }

    @Test
    void presetsButtonSitsBesideDoneAndOpensTheListOverOptions() throws IOException {
        play(client, "click 200 115");
        assertTrue(drawn("button \"Presets...\" at 319,213 80x20"));
        // The first click opens the list; the second hits the list's Done at x 349 and must return
        // to Options, its parent.
        play(client, "click 350 220", "click 360 220");
        assertInstanceOf(OptionsScreen.class, client.gui.screen);
    }

    @Test
    void presetsButtonMovesTopRightWhenBesideDoneIsTooWide() {
        OptionsScreen narrow = new OptionsScreen(null, client.options);
        // At width 300 the button moves to the top right: 214 + 80 leaves 6 px to the right edge,
        // the same as its y of 6.
        narrow.init(client, 300, 240);
        assertTrue(narrow.widgets().stream().anyMatch(w -> w.getMessage().getString().equals("Presets...")
                && w.getX() == 214 && w.getY() == 6));
    }

    @Test
    void modMenuConfigureOpensTheListWithTheModsScreenAsParent() throws IOException {
        // Mods on the title screen (113,132, 200x20), then a click in the mods list that opens the
        // preset list.
        play(client, "click 200 140", "click 200 45");
        assertInstanceOf(PresetSelectionScreen.class, client.gui.screen);
        // Done in the list returns to the Mods screen the list came from.
        play(client, "click 360 220");
        assertInstanceOf(ModsScreen.class, client.gui.screen);
    }

    @Test
    void listShowsRowsInSavedOrderAndMovesPersistTheOrder() throws IOException {
        TestGame.preset("fast", "Fast", false);
        // The description is long enough to wrap onto a second line, which is then clipped.
        TestGame.write(TestGame.preset("slow", "Slow", false).resolve("preset.json"), """
                {"name": "Slow", "description": "One two three four five six seven eight nine ten eleven twelve thirteen fourteen fifteen"}""");
        GlobalConfig global = PresetStorage.loadGlobalConfig();
        global.activePresetId = "fast";
        PresetStorage.saveGlobalConfig(global);
        openList();

        // Keeps the bold name lines and the arrow buttons, which each row draws in the order ▲, ▼,
        // name.
        List<String> rows = screen(client).stream().filter(l -> l.startsWith("text \"<bold>") || l.contains("\"▲\"") || l.contains("\"▼\"")).toList();
        // Only the first row's ▲ and the last row's ▼ are inactive; fast, set active above,
        // carries the green [Active] tag.
        assertEquals(List.of(
                "button \"▲\" tooltip \"Move Up\" at 231,52 18x20 inactive",
                "button \"▼\" tooltip \"Move Down\" at 251,52 18x20",
                "text \"<bold>Fast<green> [Active]</green></bold>\" at 56,46 color ffffffff",
                "button \"▲\" tooltip \"Move Up\" at 231,100 18x20",
                "button \"▼\" tooltip \"Move Down\" at 251,100 18x20",
                "text \"<bold>Slow</bold>\" at 56,94 color ffffffff",
                "button \"▲\" tooltip \"Move Up\" at 231,148 18x20",
                "button \"▼\" tooltip \"Move Down\" at 251,148 18x20 inactive",
                "text \"<bold>Reset All Settings</bold>\" at 56,142 color ffffffff"), rows);
        assertTrue(drawn("item minecraft:barrier at 26,150"));
        // The second description line of the Slow row is clipped with an ellipsis.
        assertTrue(drawn("text \"seven eight nine ten ele...\" at 56,116"));

        // ▲ on the third row (x 231 to 249, y 148 to 168) moves Reset All Settings above Slow, and
        // the new order is saved at once.
        play(client, "click 240 150");
        assertEquals(List.of("fast", "default_reset", "slow"), PresetStorage.loadGlobalConfig().presetOrder);
        // Slow now draws in the third row, 48 px below the y 94 it had before.
        assertTrue(drawn("text \"<bold>Slow</bold>\" at 56,142"));
    }

    @Test
    void longNamesAreClippedAndAnEmptyListSaysSo() throws IOException {
        PresetStorage.deletePreset(PresetStorage.findPresetById("default_reset"));
        openList();
        // With no presets, the list shows a hint instead of rows.
        assertTrue(drawn("text \"No presets found. Click '+ New Preset' to create one.\""));

        TestGame.preset("long", "A very long preset name that cannot fit", false);
        // Back to Options and in again, so the list rereads the presets folder, which now holds
        // one long name.
        play(client, "key escape", "click 350 220");
        // Long names are cut to fit and end in an ellipsis.
        assertTrue(drawn("text \"<bold>A very long preset name ...</bold>\""));
    }

    @Test
    void newPresetIsSavedUnderItsSanitizedNameWithASuffixWhenTaken() throws IOException {
        // A bare my_new folder is enough to make that id taken.
        Files.createDirectories(PresetStorage.getPresetsDir().resolve("my_new"));
        openList();
        // + New Preset, clear the prefilled name, type a new one, then save: My New! becomes
        // my_new, which is taken, so the id is my_new_2.
        play(client, "click 50 220", CLEAR_BOX, "type My New!", "click 100 220");

        assertInstanceOf(PresetSelectionScreen.class, client.gui.screen);
        assertEquals("My New!", PresetStorage.findPresetById("my_new_2").getMetadata().name);
        assertTrue(drawn("text \"<bold>My New!</bold>\""));

        // Saving with an empty name falls back to New Preset, with the id new_preset.
        play(client, "click 50 220", CLEAR_BOX, "click 100 220");
        assertEquals("New Preset", PresetStorage.findPresetById("new_preset").getMetadata().name);
    }

    @Test
    void editSavesTrimmedValuesAndDeleteRemovesEveryReference() throws IOException {
        TestGame.preset("mine", "Mine", false);
        openList();
        // Edit on the first row, replace the name, fill in the description, click at 200 160
        // (after which isResetAll reads true), then save; the spaces typed around both texts are
        // stored trimmed.
        play(client, "click 380 60", CLEAR_BOX, "type  Renamed ", "click 100 90", "type  Quick ", "click 200 160", "click 100 220");
        var metadata = PresetStorage.findPresetById("mine").getMetadata();
        assertEquals(List.of("Renamed", "Quick", true), List.of(metadata.name, metadata.description, metadata.isResetAll));

        // Typing and then leaving by the button at 300 220, and typing and then pressing escape,
        // both leave the name unsaved.
        play(client, "click 380 60", "type XYZ", "click 300 220", "click 380 60", "type XYZ", "key escape");
        assertEquals("Renamed", PresetStorage.findPresetById("mine").getMetadata().name);

        GlobalConfig global = PresetStorage.loadGlobalConfig();
        global.activePresetId = "mine";
        // Both references to mine are stored so the checks below can see them removed.
        global.presetOrder = List.of("default_reset", "mine");
        PresetStorage.saveGlobalConfig(global);
        // Escape to Options, reopen the list, click Edit on the second row (mine, by the saved
        // order), then delete.
        play(client, "key escape", "click 350 220", "click 380 110", "click 200 220");
        assertFalse(Files.exists(PresetStorage.getPresetsDir().resolve("mine")));
        assertEquals(List.of("default_reset"), PresetStorage.loadGlobalConfig().presetOrder);
        // Deleting the preset also clears its id as the active preset.
        assertEquals(null, PresetStorage.loadGlobalConfig().activePresetId);
    }

    @Test
    void snapshotSavesLiveOptionsIntoANewDraftAndFolderButtonsReachTheOpener() throws IOException {
        // Changed in memory before the snapshot is taken.
        client.options.fov().set(95);
        openList();
        // Opens a new draft and clicks the two buttons at y 190; between them they write the
        // snapshot under new_preset and ask the OS to open that folder.
        play(client, "click 50 220", "click 100 190", "click 300 190");

        Path files = PresetStorage.getPresetsDir().resolve("new_preset/files/options.txt");
        List<String> snapshot = Files.readAllLines(files);
        assertTrue(snapshot.contains("fov:95"));
        // onboardAccessibility:false is captured along with the changed fov.
        assertTrue(snapshot.contains("onboardAccessibility:false"));
        assertTrue(client.systemLog.contains("[host] os: open " + PresetStorage.getPresetsDir().resolve("new_preset")));

        // 300 220 leads back to the list, and 150 220 hits Open Presets Folder in its footer.
        play(client, "click 300 220", "click 150 220");
        assertTrue(client.systemLog.contains("[host] os: open " + PresetStorage.getPresetsDir()));
    }

    @Test
    void onboardingTextIsSavedResetOrLeftAlone() throws IOException {
        openList();
        // Onboarding Text..., append ! to the prefilled title, switch to the description box,
        // replace its text, then save.
        play(client, "click 250 220", "type !", "click 100 105", CLEAR_BOX, "type Pick one", "click 100 220");
        GlobalConfig global = PresetStorage.loadGlobalConfig();
        assertEquals(GlobalConfig.DEFAULT_ONBOARDING_TITLE + "!", global.onboardingTitle);
        assertEquals("Pick one", global.onboardingDescription);

        // Reopen and press the button at 200 220, which puts the default title back in the box.
        play(client, "click 250 220", "click 200 220");
        assertTrue(drawn("editbox \"Onboarding Title\" = \"" + GlobalConfig.DEFAULT_ONBOARDING_TITLE + "\""));
        // Leave by 300 220, reopen, type and press escape; none of these saves, so the stored
        // values stay as first saved and the reset is never written.
        play(client, "click 300 220", "click 250 220", "type ?", "key escape");
        assertEquals("Pick one", PresetStorage.loadGlobalConfig().onboardingDescription);
        assertEquals(GlobalConfig.DEFAULT_ONBOARDING_TITLE + "!", PresetStorage.loadGlobalConfig().onboardingTitle);
        assertInstanceOf(PresetSelectionScreen.class, client.gui.screen);
    }
}
