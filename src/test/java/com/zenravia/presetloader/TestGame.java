/*
 * Test helpers: a fresh game folder under the stand-in Fabric Loader, and files and presets
 * written into it.
 */
package com.zenravia.presetloader;

import com.zenravia.presetloader.config.PresetStorage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.fabricmc.loader.impl.FabricLoaderImpl;

public final class TestGame {
    private TestGame() {
    }

    public static Path setup(Path gameDir) throws IOException {
        return FabricLoaderImpl.setup(gameDir).getGameDir();
    }

    public static void preLaunch() {
        FabricLoaderImpl.instance.getEntrypoints("preLaunch", PreLaunchEntrypoint.class).forEach(PreLaunchEntrypoint::onPreLaunch);
    }

    public static Path write(Path file, String content) throws IOException {
        Files.createDirectories(file.getParent());
        return Files.writeString(file, content);
    }

    /** Writes presets/<id>/preset.json; the presets folder then exists, so no starter preset is made. */
    public static Path preset(String id, String name, boolean isResetAll) throws IOException {
        Path folder = PresetStorage.getPresetsDir().resolve(id);
        write(folder.resolve("preset.json"), "{\"name\":\"" + name + "\",\"isResetAll\":" + isResetAll + "}");
        return folder;
    }
}
