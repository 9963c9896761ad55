/*
 * Runs the client as a child process through TestGame.launch, feeding it clicks and keys on
 * standard input. It then checks both the screen dumps it prints and the options.txt it leaves
 * behind. Presets are written under config/presetloader/presets in the temporary game folder
 * before launch, and options are read back afterwards through PresetStorage.readOptionsMap.
 */
package com.zenravia.presetloader.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenravia.presetloader.TestGame;
import com.zenravia.presetloader.config.PresetStorage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 8 and 15, which need the mixins woven: the client runs through the launcher.
 */
class LaunchedClientTest {
    @TempDir
    Path game;

    /**
     * Writes preset.json and, when options is non-null, files/options.txt; it returns the folder
     * only when no options file is written, otherwise the options file path, which callers here
     * ignore.
     */
    private Path preset(String id, String json, String options) throws Exception {
        Path folder = game.resolve("config/presetloader/presets").resolve(id);
        TestGame.write(folder.resolve("preset.json"), json);
        return options == null ? folder : TestGame.write(folder.resolve("files/options.txt"), options);
    }

    private Map<String, String> options() throws Exception {
        return PresetStorage.readOptionsMap(game.resolve("options.txt"));
    }

    @Test
    void resetAllReturnsEveryOptionToItsDefaultThenMergesThePreset() throws Exception {
        preset("reset", "{\"name\": \"Reset\", \"isResetAll\": true}", "fov:80");
        preset("other", "{\"name\": \"Other\"}", null);
        TestGame.write(game.resolve("options.txt"), String.join("\n", "onboardAccessibility:false", "fov:100", "maxFps:30",
                "graphicsPreset:fast", "soundCategory_music:0.2", "key_key.jump:key.keyboard.j", "pauseOnLostFocus:false", "overrideWidth:640"));

        // Opens Options, then the preset list, then clicks the Apply column at the second row's
        // button height: rows start at y 40 and are 48 px apart, so row two's buttons span y 100
        // to 120.
        String output = TestGame.launch(game, "click 200 115", "click 350 220", "click 300 110");

        // This line in the child's output shows the mixins were applied in that process.
        assertTrue(output.contains("Mixing OptionInstanceAccessor from presetloader.mixins.json"), output);
        Map<String, String> options = options();
        // Each option the file set goes back to a default (maxFps 30 to 120, graphicsPreset fast
        // to fancy, the jump key j to space, overrideWidth 640 to 0), while fov takes the preset's
        // 80 instead of a default.
        assertEquals(List.of("80", "120", "fancy", "1.0", "key.keyboard.space", "true", "0"),
                List.of("fov", "maxFps", "graphicsPreset", "soundCategory_music", "key_key.jump", "pauseOnLostFocus", "overrideWidth")
                        .stream().map(options::get).toList());
    }

    @Test
    void firstLaunchLeadsThroughThePickerAndKeepsTheAccessibilityChoice() throws Exception {
        preset("aaa", "{\"name\": \"Aaa\"}", null);
        preset("other", "{\"name\": \" Default \"}", "fov:90\nhighContrast:false");

        String output = TestGame.launch(game, "click 200 70", "click 200 210", "key escape", "click 200 210",
                "click 100 220", "click 200 210", "click 250 220");

        // Each screen dump starts with a header "=== <ClassName> ..."; splitting on that header
        // leaves whatever was printed before the first screen at index 0.
        String[] screens = output.split("\n=== ");
        // Drops the index 0 prefix and keeps each class name up to the first space.
        List<String> shown = java.util.Arrays.stream(screens).skip(1).map(s -> s.substring(0, s.indexOf(' '))).toList();
        assertEquals(List.of("AccessibilityOnboardingScreen", "AccessibilityOnboardingScreen", "PresetSelectionScreen",
                "AccessibilityOnboardingScreen", "PresetSelectionScreen", "AccessibilityOnboardingScreen",
                "PresetSelectionScreen", "TitleScreen"), shown);
        // screens[3] is the first picker shown; the preset named " Default " is preselected and
        // its name is drawn untrimmed.
        assertTrue(screens[3].contains("text \"<bold> Default <green> [Selected]</green></bold>\""), screens[3]);
        assertTrue(screens[3].contains("text \"<bold>Welcome! Choose a Settings Preset</bold>\""), screens[3]);
        Map<String, String> options = options();
        // fov comes from the chosen preset, but highContrast ends true although that preset says
        // false, so the choice made on the accessibility screen outlasts the preset.
        assertEquals(List.of("90", "true", "false"), List.of(options.get("fov"), options.get("highContrast"), options.get("onboardAccessibility")));
    }

    @Test
    void withASinglePresetTheVanillaCloseRuns() throws Exception {
        preset("solo", "{\"name\": \"Solo\"}", null);

        // A single click on the accessibility screen is all it takes to reach the title screen,
        // because with one preset the picker never shows.
        String output = TestGame.launch(game, "click 200 210");

        // The title screen must be the last dump, so no picker appeared after it.
        assertTrue(output.endsWith("=== TitleScreen \"Title Screen\" 427x240\n"
                + "button \"Options...\" at 113,108 200x20\nbutton \"Mods\" at 113,132 200x20\nbutton \"Quit Game\" at 113,156 200x20\n"), output);
        assertEquals("false", options().get("onboardAccessibility"));
        assertTrue(Files.isRegularFile(game.resolve("config/presetloader/global.json")));
    }
}
