/*
 * Applies a stored preset to the running client in one pass. It snapshots the settings whose
 * change needs live handling, then either resets every option to its default or saves the current
 * state, copies the preset's files, merges its options.txt and reloads Options from disk.
 * Comparing the snapshot with the reloaded values decides which live systems to update (language,
 * framerate, vsync, mipmaps, window mode, sound volumes, GUI scale) and whether a single full
 * resource reload runs. It then records the active preset and any restart-pending files in the
 * global config and returns a summary.
 */
package com.zenravia.presetloader.client;

import com.zenravia.presetloader.Presetloader;
import com.zenravia.presetloader.client.mixin.OptionInstanceAccessor;
import com.zenravia.presetloader.config.GlobalConfig;
import com.zenravia.presetloader.config.PresetEntry;
import com.zenravia.presetloader.config.PresetStorage;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundSource;

/**
 * Applies a preset by copying files into the game dir, merging options,
 * resetting key mappings, reloading resource packs, and re-reading client
 * settings.
 */
public final class PresetApplier {
    private PresetApplier() {
    }

    /**
     * Result of applying a preset: how many files were copied, how many mod
     * configs were reloaded live, which files need a restart, and whether a
     * resource reload was triggered.
     */
    public record ApplyResult(
            int copiedCount,
            int liveReloadedModFiles,
            List<String> pendingRestartFiles,
            boolean triggeredResourceReload
    ) {
        /**
         * True when the mod-config reload report left at least one copied file that could not be
         * applied live.
         */
        public boolean requiresRestart() {
            return !this.pendingRestartFiles.isEmpty();
        }
    }

    /**
     * Apply a preset to the running client.
     *
     * @throws IOException if any file copy fails
     */
    public static ApplyResult applyPreset(PresetEntry preset) throws IOException {
        // Delegates with an empty key set, so no current option is singled out for preservation.
        return applyPreset(preset, Set.of());
    }

    /**
     * Apply a preset, preserving selected values from the current options.txt
     * before the preset file is merged.
     */
    public static ApplyResult applyPreset(PresetEntry preset, Set<String> preservedOptionKeys) throws IOException {
        Minecraft client = Minecraft.getInstance();
        Options options = client.options;
        // A null key set is treated as empty, so the merge and the log line below can use it
        // without checks.
        Set<String> preserved = preservedOptionKeys != null ? preservedOptionKeys : Set.of();

        // Snapshots are taken before anything is touched and compared after the reload.
        // List.copyOf freezes the current contents, so later changes to options.resourcePacks
        // cannot alter the snapshot.
        List<String> previousResourcePacks = options.resourcePacks != null ? List.copyOf(options.resourcePacks) : List.of();
        List<String> previousIncompatiblePacks = options.incompatibleResourcePacks != null ? List.copyOf(options.incompatibleResourcePacks) : List.of();
        String previousLanguage = options.languageCode;
        boolean previousVsync = options.enableVsync().get();
        int previousMipmapLevels = options.mipmapLevels().get();
        boolean previousFullscreen = options.fullscreen().get();
        boolean previousExclusiveFullscreen = options.exclusiveFullscreen().get();
        boolean previousForceUnicodeFont = options.forceUnicodeFont().get();
        boolean previousJapaneseGlyphVariants = options.japaneseGlyphVariants().get();

        // Reset first (before copies) so freshly extracted files aren't clobbered.
        if (preset.getMetadata().isResetAll) {
            // The reset also saves, so options the preset leaves unset fall back to defaults.
            resetAllOptionsToDefaults(options);
        } else {
            // Without a reset, the live in-memory options are written out first, so options.txt on
            // disk matches the running state before preset files are copied and merged over it.
            options.save();
        }

        List<String> copiedFiles = new ArrayList<>(
                PresetStorage.copyFilesIntoGameDirAndList(preset, true, true)
        );

        // When the merge happened, options.txt is counted as a copied file, so the config reloader
        // and the result count both see it.
        boolean mergedOptions = PresetStorage.mergeOptionsFile(preset, preserved);
        if (mergedOptions) {
            copiedFiles.add("options.txt");
        }
        Presetloader.LOGGER.info("Applying preset '{}' (isResetAll={}, copied {} file(s), preserved {} onboarding option(s))",
                preset.getId(), preset.getMetadata().isResetAll, copiedFiles.size(), preserved.size());

        // In-memory options only change after re-reading the file, so load() runs whenever the
        // file was merged or reset, and KeyMapping.resetMapping() follows because the bindings may
        // have changed. The onboarding flag is cleared in both branches.
        if (mergedOptions || preset.getMetadata().isResetAll) {
            options.load();
            options.onboardAccessibility = false;
            KeyMapping.resetMapping();
        } else if (options.onboardAccessibility) {
            options.onboardAccessibility = false;
        }

        // Detect resource-pack-affecting changes and re-read the pack selection
        // from the repository when they occurred.
        boolean rawResourcePacksChanged = !Objects.equals(previousResourcePacks, options.resourcePacks)
                || !Objects.equals(previousIncompatiblePacks, options.incompatibleResourcePacks);
        // A copied path under resourcepacks/ counts as a pack change even when the selected list
        // is identical, because pack contents on disk differ; the match ignores case, so
        // 'ResourcePacks/a.zip' also counts.
        boolean copiedResourcePacks = copiedFiles.stream()
                .anyMatch((path) -> path.toLowerCase(Locale.ROOT).startsWith("resourcepacks/"));
        // The repository is rescanned before the selection is re-read, so newly copied packs are
        // present when names are resolved.
        if (rawResourcePacksChanged || copiedResourcePacks) {
            client.getResourcePackRepository().reload();
            options.loadSelectedResourcePacks(client.getResourcePackRepository());
        }

        options.save();

        // Recomputed after the repository step, so it reflects the selection as it now stands plus
        // any copied pack files.
        boolean resourcePacksChanged = copiedResourcePacks
                || !Objects.equals(previousResourcePacks, options.resourcePacks)
                || !Objects.equals(previousIncompatiblePacks, options.incompatibleResourcePacks);
        boolean languageChanged = !Objects.equals(previousLanguage, options.languageCode);
        boolean vsyncChanged = previousVsync != options.enableVsync().get();
        boolean mipmapChanged = previousMipmapLevels != options.mipmapLevels().get();
        boolean fullscreenChanged = previousFullscreen != options.fullscreen().get();
        boolean exclusiveFullscreenChanged = previousExclusiveFullscreen != options.exclusiveFullscreen().get();
        boolean fontOptionsChanged = previousForceUnicodeFont != options.forceUnicodeFont().get()
                || previousJapaneseGlyphVariants != options.japaneseGlyphVariants().get();

        // Apply settings that Options#load only reads — the in-memory fields now
        // match options.txt, but the live game state hasn't been told to update,
        // so language, vsync, fullscreen, and audio are pushed here.
        if (languageChanged && options.languageCode != null && !options.languageCode.isBlank()) {
            // Skipped for a null or blank code, so an empty language is never selected.
            client.getLanguageManager().setSelected(options.languageCode);
        }

        // Receives every copied path, including options.txt; its report supplies the restart list
        // and may request a resource reload.
        ModConfigReloader.ReloadReport reloadReport = ModConfigReloader.reloadCopiedConfigs(client, copiedFiles);

        // Pushed unconditionally, because no snapshot of the framerate limit was taken.
        client.getFramerateLimitTracker().setFramerateLimit(options.framerateLimit().get());
        if (vsyncChanged) {
            client.invalidateSurfaceConfiguration();
        }

        if (mipmapChanged) {
            client.updateMaxMipLevel(options.mipmapLevels().get());
        }

        if (client.getWindow() != null) {
            if (exclusiveFullscreenChanged) {
                client.getWindow().setExclusiveFullscreen(options.exclusiveFullscreen().get());
            }
            if (fullscreenChanged) {
                client.getWindow().setFullscreen(options.fullscreen().get());
            }
        }

        if (client.levelExtractor != null) {
            client.levelExtractor.allChanged();
        }

        SoundManager soundManager = client.getSoundManager();
        if (soundManager != null) {
            // Every source is refreshed rather than only changed ones, because no volume snapshot
            // exists.
            for (SoundSource source : SoundSource.values()) {
                soundManager.refreshCategoryVolume(source);
            }
        }

        client.resizeGui();

        // All triggers collapse into one reload; a language change plus a mipmap change still
        // calls reloadResourcePacks once.
        boolean shouldReloadResources = resourcePacksChanged
                || languageChanged
                || mipmapChanged
                || fontOptionsChanged
                || reloadReport.needsResourceReload();

        if (shouldReloadResources) {
            client.reloadResourcePacks();
        }

        // Persist the active preset and any files still waiting for a restart.
        GlobalConfig global = PresetStorage.loadGlobalConfig();
        // The global config is read fresh from storage and written back, so only these fields
        // change.
        global.activePresetId = preset.getId();
        // With files awaiting a restart, the preset id and a copy of the list are stored;
        // otherwise both are cleared, so an older pending entry does not remain.
        if (!reloadReport.pendingRestartFiles().isEmpty()) {
            global.pendingPreLaunchPresetId = preset.getId();
            global.pendingPreLaunchFiles = new ArrayList<>(reloadReport.pendingRestartFiles());
        } else {
            global.pendingPreLaunchPresetId = null;
            global.pendingPreLaunchFiles.clear();
        }
        PresetStorage.saveGlobalConfig(global);

        // triggeredResourceReload reports whether reloadResourcePacks was called, not only whether
        // packs changed.
        return new ApplyResult(
                copiedFiles.size(),
                reloadReport.reloadedFiles().size(),
                reloadReport.pendingRestartFiles(),
                shouldReloadResources
        );
    }

    /**
     * Walks every Options field, resets each OptionInstance to its initial
     * value, resets sound volumes, reverts hand-picked extras to vanilla
     * defaults, and clears key bindings. The graphicsPreset option is reset
     * last, after all other options.
     */
    private static void resetAllOptionsToDefaults(Options options) {
        // Reflect over options fields rather than hard-coding the list.
        // Each option field is an OptionInstance — its constructor stored an
        // initial value we can restore via presetloader$getInitialValue().
        OptionInstance<?> graphicsPresetOption = null;
        // Only instance fields whose declared type is OptionInstance or a subtype are reset here;
        // plain fields and sound volumes are handled further down.
        for (Field field : Options.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            if (!OptionInstance.class.isAssignableFrom(field.getType())) continue;

            try {
                field.setAccessible(true);
                Object value = field.get(options);
                if (value instanceof OptionInstance<?> optionInstance) {
                    // Deferred so it is reset after every other option; getDeclaredFields returns
                    // fields in no fixed order, so it cannot be relied on to come last.
                    if ("graphicsPreset".equals(field.getName())) {
                        graphicsPresetOption = optionInstance;
                        continue;
                    }
                    resetOptionInstance(optionInstance);
                }
            } catch (Throwable t) {
                Presetloader.LOGGER.warn("Failed to reset option field '{}'", field.getName(), t);
            }
        }

        if (graphicsPresetOption != null) {
            try {
                resetOptionInstance(graphicsPresetOption);
            } catch (Throwable t) {
                Presetloader.LOGGER.warn("Failed to reset graphicsPreset option", t);
            }
        }

        // Reset the volume option of every sound source.
        for (SoundSource source : SoundSource.values()) {
            try {
                // Volume options are fetched per source; a null result is skipped, and each
                // failure is logged on its own.
                var volumeOption = options.getSoundSourceOptionInstance(source);
                if (volumeOption != null) resetOptionInstance(volumeOption);
            } catch (Throwable t) {
                Presetloader.LOGGER.warn("Failed to reset sound volume for {}", source, t);
            }
        }

        // These fields are not OptionInstance, so the reflective walk skips them and they are set
        // explicitly.
        options.pauseOnLostFocus = true;
        options.advancedItemTooltips = false;
        options.hideServerAddress = false;
        options.smoothCamera = false;
        options.skipMultiplayerWarning = false;
        options.overrideWidth = 0;
        options.overrideHeight = 0;

        // Each binding returns to its default key before resetMapping rebuilds the lookup from the
        // updated keys.
        for (KeyMapping mapping : options.keyMappings) {
            mapping.setKey(mapping.getDefaultKey());
        }
        KeyMapping.resetMapping();

        options.onboardAccessibility = false;
        // Saves, so the reset state is on disk before the preset's files are copied over it.
        options.save();
    }

    /** Helper bound to the OptionInstance<T> generic so {@code set} type-checks. */
    @SuppressWarnings("unchecked")
    private static <T> void resetOptionInstance(OptionInstance<T> option) {
        // The initial value is read through the mixin accessor; a null initial value leaves the
        // option unchanged.
        T initialValue = ((OptionInstanceAccessor<T>) option).presetloader$getInitialValue();
        if (initialValue != null) {
            option.set(initialValue);
        }
    }
}
