/*
 * Mod entry point that makes sure preset storage is ready during normal initialization, and builds
 * identifiers in this mod's namespace.
 */
package com.zenravia.presetloader;

import com.zenravia.presetloader.config.PresetStorage;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Presetloader implements ModInitializer {
    public static final String MOD_ID = "presetloader";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        PresetStorage.ensureInitialized();
    }

    /**
     * Every identifier made here uses the MOD_ID namespace, so only the path argument varies.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
