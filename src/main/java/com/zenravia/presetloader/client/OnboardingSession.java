/*
 * Takes one snapshot of options.txt and later lists which option keys differ from it.
 * captureBaselineIfNeeded must run before collectModifiedOptionKeys, which otherwise returns an
 * empty set. clear resets the snapshot so a new one can be taken. Both reading methods save the
 * live options first, so the file on disk matches the values in memory.
 */
package com.zenravia.presetloader.client;

import com.zenravia.presetloader.Presetloader;
import com.zenravia.presetloader.config.PresetStorage;

import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.Options;

public final class OnboardingSession {
	/**
	 * Static and shared by all calls; null means no baseline has been taken yet.
	 */
	private static Map<String, String> initialOptionsSnapshot;

	private OnboardingSession() {
	}

	public static void captureBaselineIfNeeded(Options options) {
		if (initialOptionsSnapshot != null || options == null) {
			return;
		}
		try {
			options.save();
			Path liveOptions = PresetStorage.getGameDir().resolve("options.txt");
			initialOptionsSnapshot = new LinkedHashMap<>(PresetStorage.readOptionsMap(liveOptions));
		} catch (IOException e) {
			Presetloader.LOGGER.warn("Failed to capture onboarding options baseline", e);
		}
	}

	public static Set<String> collectModifiedOptionKeys(Options options) {
		if (initialOptionsSnapshot == null || options == null) {
			return Set.of();
		}
		try {
			options.save();
			Path liveOptions = PresetStorage.getGameDir().resolve("options.txt");
			Map<String, String> current = PresetStorage.readOptionsMap(liveOptions);
			Set<String> modified = new LinkedHashSet<>();
			// Only keys in the current file are checked. A key added since the baseline counts as
			// modified because its initial value is null, while a key that was removed is never
			// reported.
			for (Map.Entry<String, String> entry : current.entrySet()) {
				String key = entry.getKey();
				// This key is always left out of the result.
				if ("onboardAccessibility".equals(key)) {
					continue;
				}
				String initialValue = initialOptionsSnapshot.get(key);
				if (!Objects.equals(initialValue, entry.getValue())) {
					modified.add(key);
				}
			}
			if (!modified.isEmpty()) {
				Presetloader.LOGGER.info("Preserving {} onboarding-modified option(s): {}", modified.size(), modified);
			}
			return modified;
		} catch (IOException e) {
			Presetloader.LOGGER.warn("Failed to diff onboarding options against baseline", e);
			return Set.of();
		}
	}

	public static void clear() {
		initialOptionsSnapshot = null;
	}
}
