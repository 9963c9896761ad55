/*
 * Applies a preset to a running client and checks the options in memory and on disk, the notices
 * sent to the game's subsystems, the status line, and what is stored in global config for the next
 * launch. setUp gives every test a preset fast that holds an options.txt, a resource pack and a
 * config no reloader knows.
 */
package com.zenravia.presetloader.client;

import static com.zenravia.presetloader.TestGame.play;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenravia.presetloader.TestGame;
import com.zenravia.presetloader.config.GlobalConfig;
import com.zenravia.presetloader.config.PresetStorage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.sounds.SoundSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresetApplierTest {
    @TempDir
    Path dir;
    Minecraft client;
    Path fast;

    @BeforeEach
    void setUp() throws IOException {
        client = TestGame.client(dir);
        fast = TestGame.preset("fast", "Fast", false);
        // The preset's own version:1 and onboardAccessibility:true must not survive an apply.
        TestGame.write(fast.resolve("files/options.txt"), String.join("\n", "version:1", "fov:90", "maxFps:60", "enableVsync:false",
                "mipmapLevels:2", "fullscreen:true", "lang:de_de", "soundCategory_master:0.5", "onboardAccessibility:true"));
        TestGame.write(fast.resolve("files/resourcepacks/pack.zip"), "zip");
        TestGame.write(fast.resolve("files/config/unknownmod.json"), "{}");
    }

    /**
     * Counts exact matches in the client's log, so a notice sent twice gives 2.
     */
    private long told(String line) {
        return client.systemLog.stream().filter(line::equals).count();
    }

    @Test
    void applyFromTheListChangesOptionsTellsLiveSystemsOnceAndQueuesUnknownConfigs() throws IOException {
        // Opens Options, then the preset list, then clicks Apply on the first row, whose buttons
        // span y 52 to 72.
        play(client, "click 200 115", "click 350 220", "click 300 60");

        assertEquals(90, client.options.fov().get());
        List<String> onDisk = Files.readAllLines(dir.resolve("options.txt"));
        // The version line is rewritten to the running game's data version, and
        // onboardAccessibility stays false.
        assertTrue(onDisk.containsAll(List.of("version:" + Options.DATA_VERSION, "fov:90", "onboardAccessibility:false")));
        assertTrue(Files.isRegularFile(dir.resolve("resourcepacks/pack.zip")));
        // Each changed setting reaches its live system exactly once.
        for (String line : List.of("language: selected de_de", "window: surface reconfigured, vsync false", "textures: max mip level 2",
                "window: fullscreen true", "framerate: limit 60", "sound: master volume 0.5", "resources: reloading resource packs [vanilla]")) {
            assertEquals(1, told("[host] " + line), line);
        }
        // The unknown config counts as the one mod config waiting for a restart.
        assertTrue(TestGame.screen(client).contains("text \"Applied Fast (restart to apply 1 mod config(s))\" at 72,23 color ffffaa00"));
        GlobalConfig global = PresetStorage.loadGlobalConfig();
        assertEquals("fast", global.activePresetId);
        // The unknown config is also queued, under the same preset id, for the copy at the next
        // launch.
        assertEquals("fast", global.pendingPreLaunchPresetId);
        assertEquals(List.of("config/unknownmod.json"), global.pendingPreLaunchFiles);
    }

    @Test
    void applyingWithNothingToReloadTriggersNoResourceReloadAndClearsTheOlderPendingApply() throws IOException {
        // The first apply leaves a pending entry behind, and the second apply must clear it.
        PresetApplier.applyPreset(PresetStorage.findPresetById("fast"));
        Files.delete(fast.resolve("files/resourcepacks/pack.zip"));
        Files.delete(fast.resolve("files/config/unknownmod.json"));
        // Music is not in the preset's options.txt; its live 0.1 is still reported once after the
        // apply.
        client.options.getSoundSourceOptionInstance(SoundSource.MUSIC).set(0.1);
        // Cleared so the counts below see only the second apply.
        client.systemLog.clear();

        PresetApplier.ApplyResult result = PresetApplier.applyPreset(PresetStorage.findPresetById("fast"), null);

        assertFalse(result.triggeredResourceReload());
        assertEquals(0, told("[host] resources: reloading resource packs [vanilla]"));
        assertEquals(1, told("[host] sound: music volume 0.1"));
        // Nothing is left to copy at launch, so the older pending apply is cleared.
        assertNull(PresetStorage.loadGlobalConfig().pendingPreLaunchPresetId);
    }
}
