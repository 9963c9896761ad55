/*
 * Test helpers: a fresh game folder under the stand-in Fabric Loader, and files and presets
 * written into it.
 */
package com.zenravia.presetloader;

import com.zenravia.presetloader.config.PresetStorage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.TitleScreen;

public final class TestGame {
    private static boolean clientStarted;

    private TestGame() {
    }

    /**
     * A stand-in client on the title screen of a fresh game folder that has been launched before.
     * The entrypoints run on the first call only, since the events they register on are static.
     */
    public static Minecraft client(Path dir) throws IOException {
        Path game = setup(dir);
        if (Files.notExists(game.resolve("options.txt"))) {
            write(game.resolve("options.txt"), "onboardAccessibility:false");
        }
        Minecraft client = new Minecraft(game);
        if (!clientStarted) {
            clientStarted = true;
            client.start();
        } else {
            PresetStorage.ensureInitialized();
            client.gui.setScreen(new TitleScreen());
        }
        return client;
    }

    /** Feeds the client the player's commands, one per line. */
    public static void play(Minecraft client, String... commands) throws IOException {
        client.run(new BufferedReader(new StringReader(String.join("\n", commands))));
    }

    /**
     * Runs the README's stand-in client in a child process, so that the mixins are woven, with
     * the commands on its standard input; returns all it printed.
     */
    public static String launch(Path gameDir, String... commands) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.Launcher",
                "--gameDir", gameDir.toString()).redirectErrorStream(true).start();
        try (var input = process.getOutputStream()) {
            input.write(String.join("\n", commands).getBytes(StandardCharsets.UTF_8));
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IllegalStateException(output);
        }
        return output;
    }

    /** What the screen shown draws, a line per text, item, texture and widget. */
    public static List<String> screen(Minecraft client) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.gui.screen.extractRenderState(graphics, -1, -1, 0.0F);
        return graphics.lines();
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
