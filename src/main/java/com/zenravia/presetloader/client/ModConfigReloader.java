/*
 * Tries to apply copied preset files to the running client without a restart, and reports which
 * files took effect, which still need a restart, and whether client resources must be reloaded.
 * Paths are normalized and options.txt is dropped. Resource pack files are marked first. Each
 * mod-specific reloader then runs only when its mod is loaded; it calls into that mod by
 * reflection and adds the paths it handled to a shared reloaded set. Cloth runs last, so it sees
 * only config files the others left alone. Any config/ file still unhandled goes to the
 * pending-restart list.
 */
package com.zenravia.presetloader.client;

import com.zenravia.presetloader.Presetloader;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ModConfigReloader {
	private ModConfigReloader() {
	}

	/**
	 * needsResourceReload is true when resource pack files were copied, when a Particle Rain
	 * reload changed its resource-affecting settings, or when any config/ file is left pending.
	 */
	public record ReloadReport(List<String> reloadedFiles, List<String> pendingRestartFiles, boolean needsResourceReload) {
	}

	public static ReloadReport reloadCopiedConfigs(Minecraft client, List<String> copiedRelativePaths) {
		// The linked set drops duplicate paths but keeps the caller's order, which carries through
		// to the report lists.
		Set<String> nonOptionsFiles = new LinkedHashSet<>();
		for (String path : copiedRelativePaths) {
			if (path == null || path.isBlank()) {
				continue;
			}
			// Backslashes become slashes so Windows-style paths match the forward-slash prefixes
			// and targets used below; for example, config\iris.properties becomes
			// config/iris.properties.
			String normalized = path.replace('\\', '/');
			// Only a top-level options.txt is skipped, in any letter case, so OPTIONS.TXT is
			// skipped too.
			if ("options.txt".equalsIgnoreCase(normalized)) {
				continue;
			}
			nonOptionsFiles.add(normalized);
		}

		// If the input held only options.txt, blank or null entries, an empty report is returned
		// with no resource reload.
		if (nonOptionsFiles.isEmpty()) {
			return new ReloadReport(List.of(), List.of(), false);
		}

		Set<String> reloaded = new LinkedHashSet<>();
		boolean needsResourceReload = false;
		for (String path : nonOptionsFiles) {
			String lower = path.toLowerCase(Locale.ROOT);
			// Resource pack files need no mod call: they are marked as reloaded and rely on the
			// resource reload flagged here.
			if (lower.startsWith("resourcepacks/")) {
				needsResourceReload = true;
				reloaded.add(path);
			}
		}

		// Particle Rain is the only reloader that can ask for a resource reload; the others only
		// add paths to the reloaded set.
		if (reloadParticleRain(client, nonOptionsFiles, reloaded)) {
			needsResourceReload = true;
		}
		reloadSodium(nonOptionsFiles, reloaded);
		reloadIris(nonOptionsFiles, reloaded);
		// This runs after the specific reloaders so it considers only config files they did not
		// already handle.
		reloadClothAutoConfig(nonOptionsFiles, reloaded);

		List<String> pendingRestart = new ArrayList<>();
		// Unreloaded files outside config/ and resourcepacks/ appear in neither list.
		for (String path : nonOptionsFiles) {
			if (reloaded.contains(path)) {
				continue;
			}

			String lower = path.toLowerCase(Locale.ROOT);
			if (lower.startsWith("config/")) {
				needsResourceReload = true;
				pendingRestart.add(path);
			}
		}

		return new ReloadReport(List.copyOf(reloaded), List.copyOf(pendingRestart), needsResourceReload);
	}

	/**
	 * Returns true only when reloading config.json changed the tracked resource settings; handling
	 * particles.json never sets that flag.
	 */
	private static boolean reloadParticleRain(Minecraft client, Set<String> copiedFiles, Set<String> reloaded) {
		if (!FabricLoader.getInstance().isModLoaded("particlerain")) {
			return false;
		}

		String configJson = findMatchingPath(copiedFiles, "config/particlerain/config.json");
		String particlesJson = findMatchingPath(copiedFiles, "config/particlerain/particles.json");
		if (configJson == null && particlesJson == null) {
			return false;
		}

		boolean reloadedAny = false;
		boolean needsResourceReload = false;

		if (configJson != null) {
			try {
				Class<?> configManager = Class.forName("pigcart.particlerain.config.ConfigManager");
				// Snapshot resource-affecting settings before reload so a change in them
				// requests a client resource reload.
				ParticleRainResourceState before = readParticleRainResourceState(configManager);
				Method load = configManager.getMethod("load");
				load.invoke(null);
				ParticleRainResourceState after = readParticleRainResourceState(configManager);
				// If either snapshot came back null, no change is assumed and no resource reload
				// is requested.
				if (before != null && after != null && !before.equals(after)) {
					needsResourceReload = true;
				}
				reloaded.add(configJson);
				reloadedAny = true;
				Presetloader.LOGGER.info("Live-reloaded Particle Rain config.json");
			} catch (Throwable t) {
				Presetloader.LOGGER.warn("Failed to live-reload Particle Rain config.json", t);
			}
		}

		if (particlesJson != null) {
			try {
				Class<?> particleLoader = Class.forName("pigcart.particlerain.ParticleLoader");
				try {
					Field resetFlag = particleLoader.getField("resetParticleConfig");
					resetFlag.setBoolean(null, false);
				} catch (NoSuchFieldException ignored) {
					// The field may be absent; continue with the reload.
				}
				// Any failure other than the missing field, such as a missing
				// onResourceManagerReload method, goes to the warning and leaves particles.json
				// out of the reloaded set.
				Method onReload = particleLoader.getMethod("onResourceManagerReload", ResourceManager.class);
				onReload.invoke(null, client.getResourceManager());
				reloaded.add(particlesJson);
				reloadedAny = true;
				Presetloader.LOGGER.info("Live-reloaded Particle Rain particles.json");
			} catch (Throwable t) {
				Presetloader.LOGGER.warn("Failed to live-reload Particle Rain particles.json", t);
			}
		}

		// Active particles are cleared only if at least one file reloaded and a particle engine
		// exists. A failure here is only logged, and the files stay marked as reloaded.
		if (reloadedAny && client.particleEngine != null) {
			try {
				Class<?> clearParticlesClass = Class.forName("pigcart.particlerain.config.ConfigResponders$ClearParticles");
				Object responder = clearParticlesClass.getDeclaredConstructor().newInstance();
				clearParticlesClass.getMethod("run").invoke(responder);
			} catch (Throwable t) {
				Presetloader.LOGGER.warn("Failed to clear active Particle Rain particles after reload", t);
			}
		}

		return needsResourceReload;
	}

	/**
	 * Record equality compares all three fields, so a change in any one of them counts as a change
	 * in resource state.
	 */
	private record ParticleRainResourceState(boolean waterTint, int rippleRes, boolean rippleUsePackRes) {
	}

	/**
	 * Reads the compat fields of the current config by reflection. Any missing method or field,
	 * wrong field type, or null along the way gives null instead of an exception.
	 */
	private static ParticleRainResourceState readParticleRainResourceState(Class<?> configManager) {
		try {
			Object config = configManager.getMethod("getConfig").invoke(null);
			if (config == null) {
				return null;
			}
			Object compat = config.getClass().getField("compat").get(config);
			if (compat == null) {
				return null;
			}
			Class<?> compatClass = compat.getClass();
			boolean waterTint = compatClass.getField("waterTint").getBoolean(compat);
			int rippleRes = compatClass.getField("rippleRes").getInt(compat);
			boolean rippleUsePackRes = compatClass.getField("rippleUsePackRes").getBoolean(compat);
			return new ParticleRainResourceState(waterTint, rippleRes, rippleUsePackRes);
		} catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * The options are loaded fresh from disk and written into the static OPTIONS field.
	 * setAccessible lets that write succeed even if the field is not public.
	 */
	private static void reloadSodium(Set<String> copiedFiles, Set<String> reloaded) {
		if (!FabricLoader.getInstance().isModLoaded("sodium")) {
			return;
		}
		String sodiumConfig = findMatchingPath(copiedFiles, "config/sodium-options.json");
		if (sodiumConfig == null) {
			return;
		}

		try {
			Class<?> sodiumOptionsClass = Class.forName("net.caffeinemc.mods.sodium.client.gui.SodiumOptions");
			Method loadFromDisk = sodiumOptionsClass.getMethod("loadFromDisk");
			Object loadedOptions = loadFromDisk.invoke(null);

			Class<?> sodiumClientModClass = Class.forName("net.caffeinemc.mods.sodium.client.SodiumClientMod");
			Field optionsField = sodiumClientModClass.getDeclaredField("OPTIONS");
			optionsField.setAccessible(true);
			optionsField.set(null, loadedOptions);

			reloaded.add(sodiumConfig);
			Presetloader.LOGGER.info("Live-reloaded Sodium options");
		} catch (Throwable t) {
			Presetloader.LOGGER.warn("Failed to live-reload Sodium options", t);
		}
	}

	private static void reloadIris(Set<String> copiedFiles, Set<String> reloaded) {
		if (!FabricLoader.getInstance().isModLoaded("iris")) {
			return;
		}

		String irisProps = findMatchingPath(copiedFiles, "config/iris.properties");
		String irisExcluded = findMatchingPath(copiedFiles, "config/iris-excluded.json");
		if (irisProps == null && irisExcluded == null) {
			return;
		}

		// Both Iris files share one reload: the config object is reloaded if present, then Iris
		// itself. Both paths are marked only if the whole sequence succeeds.
		try {
			Class<?> irisClass = Class.forName("net.irisshaders.iris.Iris");
			Method getIrisConfig = irisClass.getMethod("getIrisConfig");
			Object irisConfig = getIrisConfig.invoke(null);
			if (irisConfig != null) {
				irisConfig.getClass().getMethod("load").invoke(irisConfig);
			}

			irisClass.getMethod("reload").invoke(null);
			if (irisProps != null) {
				reloaded.add(irisProps);
			}
			if (irisExcluded != null) {
				reloaded.add(irisExcluded);
			}
			Presetloader.LOGGER.info("Live-reloaded Iris shader config");
		} catch (Throwable t) {
			Presetloader.LOGGER.warn("Failed to live-reload Iris shader config", t);
		}
	}

	private static void reloadClothAutoConfig(Set<String> copiedFiles, Set<String> reloaded) {
		FabricLoader loader = FabricLoader.getInstance();
		// Either Cloth mod ID is enough to enable this pass.
		if (!loader.isModLoaded("cloth-config") && !loader.isModLoaded("cloth-config2")) {
			return;
		}

		List<String> unhandledConfigFiles = new ArrayList<>();
		for (String path : copiedFiles) {
			if (reloaded.contains(path)) {
				continue;
			}
			if (path.toLowerCase(Locale.ROOT).startsWith("config/")) {
				unhandledConfigFiles.add(path);
			}
		}
		if (unhandledConfigFiles.isEmpty()) {
			return;
		}

		try {
			Class<?> autoConfigClass = Class.forName("me.shedaniel.autoconfig.AutoConfig");
			Field holdersField = autoConfigClass.getDeclaredField("holders");
			holdersField.setAccessible(true);
			Object holdersObj = holdersField.get(null);
			// If the holders field is not a map, or no configs are registered, nothing is
			// reloaded.
			if (!(holdersObj instanceof Map<?, ?> holders) || holders.isEmpty()) {
				return;
			}

			@SuppressWarnings("unchecked")
			Class<? extends Annotation> configAnnClass =
				(Class<? extends Annotation>) Class.forName("me.shedaniel.autoconfig.annotation.Config");
			Method nameMethod = configAnnClass.getMethod("name");

			// Each registered config class is matched, by the name in its Config annotation,
			// against the remaining paths under config/.
			for (Map.Entry<?, ?> entry : holders.entrySet()) {
				if (!(entry.getKey() instanceof Class<?> configClass) || entry.getValue() == null) {
					continue;
				}

				Annotation ann = configClass.getAnnotation(configAnnClass);
				if (ann == null) {
					continue;
				}

				Object nameObj = nameMethod.invoke(ann);
				if (!(nameObj instanceof String configName) || configName.isBlank()) {
					continue;
				}

				String normalizedName = configName.replace('\\', '/').toLowerCase(Locale.ROOT);
				List<String> matchedPaths = new ArrayList<>();
				for (String path : unhandledConfigFiles) {
					// Matching ignores case and needs a dot or slash after the name. For example,
					// 'mymod' matches config/mymod, config/mymod.json and config/mymod/x.toml, but
					// not config/mymod2.json.
					String subPath = path.substring("config/".length()).toLowerCase(Locale.ROOT);
					if (subPath.equals(normalizedName)
						|| subPath.startsWith(normalizedName + ".")
						|| subPath.startsWith(normalizedName + "/")) {
						matchedPaths.add(path);
					}
				}
				if (matchedPaths.isEmpty()) {
					continue;
				}

				try {
					// load is looked up on the holder's runtime class. A failure here leaves only
					// this config's paths unreloaded, and the loop goes on to the next holder.
					Method loadMethod = entry.getValue().getClass().getMethod("load");
					loadMethod.invoke(entry.getValue());
					reloaded.addAll(matchedPaths);
					Presetloader.LOGGER.info("Live-reloaded Cloth AutoConfig '{}'", configName);
				} catch (Throwable t) {
					Presetloader.LOGGER.warn("Failed to live-reload Cloth AutoConfig '{}'", configName, t);
				}
			}
		} catch (Throwable t) {
			Presetloader.LOGGER.warn("Failed to inspect Cloth AutoConfig holders", t);
		}
	}

	/**
	 * The match ignores case but returns the path as stored, so callers add the exact string that
	 * the reloaded set and the report later compare against.
	 */
	private static String findMatchingPath(Set<String> copiedFiles, String targetLower) {
		for (String path : copiedFiles) {
			if (path.equalsIgnoreCase(targetLower)) {
				return path;
			}
		}
		return null;
	}
}
