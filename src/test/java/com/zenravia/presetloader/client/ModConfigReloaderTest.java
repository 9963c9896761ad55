/*
 * Checks how ModConfigReloader sorts copied game-folder paths into configs it reloads inside the
 * running mods and ones that must wait for a restart, and when it asks for a resource reload. Each
 * test gets a fresh client through TestGame.client in its own temporary folder and writes config
 * files there. It then reads the mods' own static state (ConfigManager, ParticleLoader,
 * SodiumClientMod, Iris, AutoConfig) to see that the new values arrived.
 */
package com.zenravia.presetloader.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenravia.presetloader.TestGame;
import com.zenravia.presetloader.config.PresetStorage;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import me.shedaniel.autoconfig.AutoConfig;
import net.caffeinemc.mods.sodium.client.SodiumClientMod;
import net.irisshaders.iris.Iris;
import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import pigcart.particlerain.ParticleLoader;
import pigcart.particlerain.config.ConfigManager;
import samplemod.SampleMod;

class ModConfigReloaderTest {
    @TempDir
    Path dir;
    Minecraft client;

    @BeforeEach
    void setUp() throws IOException {
        client = TestGame.client(dir);
    }

    @Test
    void copiedModConfigsAreReloadedInTheRunningModsAndUnknownOnesWait() throws IOException {
        Path files = TestGame.preset("mods", "Mods", false).resolve("files/config");
        TestGame.write(files.resolve("particlerain/config.json"), "{\"compat\": {\"rippleRes\": 32}}");
        TestGame.write(files.resolve("particlerain/particles.json"), "{\"rain\": 5}");
        TestGame.write(files.resolve("sodium-options.json"), "{\"weather\": \"fast\"}");
        TestGame.write(files.resolve("iris.properties"), "shaderPack=fancy.zip");
        TestGame.write(files.resolve("iris-excluded.json"), "{\"excluded\": [\"a\"]}");
        TestGame.write(files.resolve("samplemod.json"), "{\"hudScale\": 4}");
        TestGame.write(files.resolve("unknownmod.json"), "{}");

        // Applies the preset; the result counts the configs reloaded live and lists those left for
        // a restart.
        PresetApplier.ApplyResult result = PresetApplier.applyPreset(PresetStorage.findPresetById("mods"));

        // Six of the seven files have a known owner; only unknownmod.json has none, and it is
        // queued as a relative path with forward slashes.
        assertEquals(6, result.liveReloadedModFiles());
        assertEquals(List.of("config/unknownmod.json"), result.pendingRestartFiles());
        assertEquals(32, ConfigManager.getConfig().compat.rippleRes);
        assertEquals(5, ParticleLoader.particles.get("rain").getAsInt());
        assertFalse(ParticleLoader.resetParticleConfig);
        assertEquals("fast", SodiumClientMod.options().values.get("weather").getAsString());
        assertEquals("fancy.zip", Iris.getIrisConfig().properties.getProperty("shaderPack"));
        assertEquals("a", Iris.excluded.getAsJsonArray("excluded").get(0).getAsString());
        assertEquals(4, AutoConfig.getConfigHolder(SampleMod.SampleConfig.class).getConfig().hudScale);
    }

    @Test
    void pathsAreMatchedIgnoringCaseAndClothNamesNeedADotOrSlashAfter() throws IOException {
        TestGame.write(dir.resolve("config/samplemod/extra.toml"), "");
        // Mixed case, a backslash, a blank entry and paths under the game's own folders are all
        // passed in one call.
        ModConfigReloader.ReloadReport report = ModConfigReloader.reloadCopiedConfigs(client, List.of(
                "OPTIONS.TXT", "Config\\SampleMod.json", "config/samplemod/extra.toml", "config/samplemod2.json",
                "ResourcePacks/a.zip", "shaderpacks/b.zip", "config/SODIUM-OPTIONS.json", " "));

        // Matching ignores case but the report keeps each path's case, with backslashes turned
        // into slashes, and the order is not the input order. options.txt, shaderpacks/b.zip and
        // the blank entry appear in neither list.
        assertEquals(List.of("ResourcePacks/a.zip", "config/SODIUM-OPTIONS.json", "Config/SampleMod.json", "config/samplemod/extra.toml"),
                report.reloadedFiles());
        // samplemod2.json is not samplemod's config, because the name goes on with 2 rather than a
        // dot or slash, so it waits for a restart; extra.toml under config/samplemod/ does count.
        assertEquals(List.of("config/samplemod2.json"), report.pendingRestartFiles());
        assertTrue(report.needsResourceReload());
        // options.txt alone yields the all-empty report; the record's equals compares both lists
        // and the flag.
        assertEquals(new ModConfigReloader.ReloadReport(List.of(), List.of(), false),
                ModConfigReloader.reloadCopiedConfigs(client, List.of("options.txt")));
    }

    @Test
    void particleRainAsksForAResourceReloadOnlyWhenItsResourceSettingsChange() throws IOException {
        Path config = TestGame.write(dir.resolve("config/particlerain/config.json"), "{\"particleDensity\": 5}");
        // Loads density 5 as the state the later reloads are compared against.
        ConfigManager.load();
        List<String> copied = List.of("config/particlerain/config.json");
        TestGame.write(config, "{\"particleDensity\": 50}");
        // A particle density change alone leaves resources as they are.
        assertFalse(ModConfigReloader.reloadCopiedConfigs(client, copied).needsResourceReload());
        TestGame.write(config, "{\"compat\": {\"waterTint\": false}}");
        // A change under compat does ask for a resource reload.
        assertTrue(ModConfigReloader.reloadCopiedConfigs(client, copied).needsResourceReload());
    }
}
