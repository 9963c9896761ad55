/*
 * Stand-in for Sodium's client mod: loads its options when the client starts and holds them.
 */
package net.caffeinemc.mods.sodium.client;

import net.caffeinemc.mods.sodium.client.gui.SodiumOptions;
import net.fabricmc.api.ClientModInitializer;

public class SodiumClientMod implements ClientModInitializer {
    private static SodiumOptions OPTIONS;

    @Override
    public void onInitializeClient() {
        OPTIONS = SodiumOptions.loadFromDisk();
    }

    public static SodiumOptions options() {
        return OPTIONS;
    }
}
