/*
 * Holds the mod-wide settings saved as global.json: the onboarding screen texts, the active
 * preset, a display order of preset ids, and a queued pre-launch apply made of a preset id plus a
 * file list. normalize repairs whatever deserialization or a caller left behind. After it runs,
 * the texts and lists are never null, no id is blank, and a pending apply is either complete or
 * fully cleared.
 */
package com.zenravia.presetloader.config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class GlobalConfig {
    public static final String DEFAULT_ONBOARDING_TITLE = "Welcome! Choose a Settings Preset";
    public static final String DEFAULT_ONBOARDING_DESCRIPTION =
            "Select a preset below. You can switch, edit, or reset presets anytime in Options.";

    public String onboardingTitle = DEFAULT_ONBOARDING_TITLE;
    public String onboardingDescription = DEFAULT_ONBOARDING_DESCRIPTION;
    public String activePresetId = null;
    public List<String> presetOrder = new ArrayList<>();
    public String pendingPreLaunchPresetId = null;
    public List<String> pendingPreLaunchFiles = new ArrayList<>();

    /**
     * Running it twice changes nothing on the second call. This matters because both loading and
     * saving in PresetStorage call it.
     */
    public void normalize() {
        if (onboardingTitle == null || onboardingTitle.isBlank()) {
            onboardingTitle = DEFAULT_ONBOARDING_TITLE;
        }
        if (onboardingDescription == null || onboardingDescription.isBlank()) {
            onboardingDescription = DEFAULT_ONBOARDING_DESCRIPTION;
        }
        if (activePresetId != null && activePresetId.isBlank()) {
            activePresetId = null;
        }
        if (presetOrder == null) {
            presetOrder = new ArrayList<>();
        } else {
            // The LinkedHashSet drops duplicates but keeps first-seen order, so ["a", " ", null,
            // "a", "b"] becomes ["a", "b"].
            LinkedHashSet<String> cleaned = new LinkedHashSet<>();
            for (String id : presetOrder) {
                if (id != null && !id.isBlank()) {
                    cleaned.add(id);
                }
            }
            presetOrder = new ArrayList<>(cleaned);
        }

        if (pendingPreLaunchPresetId != null && pendingPreLaunchPresetId.isBlank()) {
            pendingPreLaunchPresetId = null;
        }
        if (pendingPreLaunchFiles == null) {
            pendingPreLaunchFiles = new ArrayList<>();
        } else {
            LinkedHashSet<String> cleanedFiles = new LinkedHashSet<>();
            for (String path : pendingPreLaunchFiles) {
                if (path != null && !path.isBlank()) {
                    // Backslashes become slashes before deduplication, so config\x.txt and
                    // config/x.txt collapse into the single entry config/x.txt.
                    cleanedFiles.add(path.replace('\\', '/'));
                }
            }
            pendingPreLaunchFiles = new ArrayList<>(cleanedFiles);
        }
        // A pending pre-launch apply needs both a preset and at least one file.
        if (pendingPreLaunchPresetId == null || pendingPreLaunchFiles.isEmpty()) {
            pendingPreLaunchPresetId = null;
            pendingPreLaunchFiles.clear();
        }
    }
}
