/*
 * Runs before mod initialization to apply files left pending from an earlier session, and then, if
 * exactly one preset exists, fills in files from it. The pending list is kept in the global
 * config: it is read, copied, applied, then cleared and saved, so it is handled once. Storage is
 * initialized first because both steps read presets and config from it. Copy failures are logged
 * and never stop the launch.
 */
package com.zenravia.presetloader;

import com.zenravia.presetloader.config.GlobalConfig;
import com.zenravia.presetloader.config.PresetEntry;
import com.zenravia.presetloader.config.PresetStorage;

import java.io.IOException;
import java.util.List;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

public class PresetloaderPreLaunch implements PreLaunchEntrypoint {
    @Override
    public void onPreLaunch() {
        PresetStorage.ensureInitialized();
        applyPendingPreLaunchFiles();

        List<PresetEntry> presets = PresetStorage.listPresets();
        // With zero presets or several presets, nothing is seeded here.
        if (presets.size() == 1) {
            PresetEntry singlePreset = presets.getFirst();
            try {
                int copied = PresetStorage.copyFilesIntoGameDir(singlePreset, false);
                if (copied > 0) {
                    Presetloader.LOGGER.info("YOSBR single-preset mode: seeded {} missing file(s) from preset '{}'", copied, singlePreset.getId());
                }
            } catch (IOException e) {
                Presetloader.LOGGER.error("Failed to seed files from single preset '{}'", singlePreset.getId(), e);
            }
        }
    }

    private static void applyPendingPreLaunchFiles() {
        GlobalConfig global = PresetStorage.loadGlobalConfig();
        if (global.pendingPreLaunchPresetId == null || global.pendingPreLaunchFiles.isEmpty()) {
            return;
        }

        String presetId = global.pendingPreLaunchPresetId;
        // A fixed copy is taken so the list being applied is unaffected when the config's own list
        // is cleared below.
        List<String> filesToApply = List.copyOf(global.pendingPreLaunchFiles);

        PresetEntry preset = PresetStorage.findPresetById(presetId);
        if (preset != null) {
            try {
                List<String> copied = PresetStorage.copySelectedFilesIntoGameDir(preset, filesToApply, true);
                if (!copied.isEmpty()) {
                    Presetloader.LOGGER.info("Pre-launch sync: applied {} pending file(s) from preset '{}' before mod initialization", copied.size(), presetId);
                }
            } catch (IOException e) {
                Presetloader.LOGGER.error("Failed to apply pending pre-launch files for preset '{}'", presetId, e);
            }
        }

        // Cleared even when the preset no longer exists or copying threw, so a bad pending entry
        // is not retried on every launch.
        global.pendingPreLaunchPresetId = null;
        global.pendingPreLaunchFiles.clear();
        PresetStorage.saveGlobalConfig(global);
    }
}
