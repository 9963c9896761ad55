/*
 * Stand-in for Sodium's options: its settings as read from config/sodium-options.json.
 */
package net.caffeinemc.mods.sodium.client.gui;

import com.google.gson.JsonObject;

import net.fabricmc.loader.impl.ConfigFiles;

public final class SodiumOptions {
    public final JsonObject values;

    private SodiumOptions(JsonObject values) {
        this.values = values;
    }

    public static SodiumOptions loadFromDisk() {
        return new SodiumOptions(ConfigFiles.read("sodium", "sodium-options.json", JsonObject.class));
    }
}
