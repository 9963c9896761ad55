/*
 * Checks two rules of first-run onboarding on a fresh client: which option keys count as changed
 * since the baseline, and which preset the picker preselects. OnboardingSession keeps static
 * state, so each test clears it afterwards.
 */
package com.zenravia.presetloader.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenravia.presetloader.TestGame;
import com.zenravia.presetloader.client.screen.PresetSelectionScreen;
import com.zenravia.presetloader.config.PresetStorage;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OnboardingRulesTest {
    @TempDir
    Path dir;
    Minecraft client;

    @BeforeEach
    void setUp() throws IOException {
        client = TestGame.client(dir);
    }

    @AfterEach
    void tearDown() {
        OnboardingSession.clear();
    }

    @Test
    void onlyKeysChangedSinceTheBaselineAreReported() throws IOException {
        // Before any baseline is taken, no key counts as changed.
        assertEquals(Set.of(), OnboardingSession.collectModifiedOptionKeys(client.options));
        OnboardingSession.captureBaselineIfNeeded(client.options);
        client.options.fov().set(100);
        // A second capture keeps the first baseline, so the fov change from it still shows.
        OnboardingSession.captureBaselineIfNeeded(client.options);
        // onboardAccessibility changes too, but it is not in the reported set.
        client.options.onboardAccessibility = false;

        assertEquals(Set.of("fov"), OnboardingSession.collectModifiedOptionKeys(client.options));
    }

    private String defaultPick() {
        // Passing true opens the picker in the onboarding mode, the one that marks the preselected
        // row with [Selected].
        client.gui.setScreen(new PresetSelectionScreen(new TitleScreen(), true));
        return TestGame.screen(client).stream().filter(line -> line.contains("[Selected]")).findFirst().orElseThrow();
    }

    @Test
    void thePickerPreselectsByNameDefaultThenIdDefaultThenTheFirst() throws IOException {
        // The starter preset is removed so it cannot become the first-preset fallback.
        PresetStorage.deletePreset(PresetStorage.findPresetById("default_reset"));
        TestGame.preset("aaa", "Aaa", false);
        TestGame.preset("default", "Zed", false);
        TestGame.preset("named", " DEFAULT ", false);
        // Name matching trims and ignores case, and it beats the preset whose id is default.
        assertTrue(defaultPick().contains(" DEFAULT "));
        PresetStorage.deletePreset(PresetStorage.findPresetById("named"));
        assertTrue(defaultPick().contains("Zed"));
        PresetStorage.deletePreset(PresetStorage.findPresetById("default"));
        assertTrue(defaultPick().contains("Aaa"));
    }
}
