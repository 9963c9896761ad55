/*
 * Stand-in for Minecraft's client: the options, the screen shown, the font, and the live systems
 * the mod tells of changed options, each of which records and prints what it was told. start runs
 * the "main" and "client" entrypoints, fires CLIENT_STARTED and shows the first screen: the
 * accessibility screen on a first launch, else the title screen. run then takes the player's
 * commands from standard input (click X Y, type TEXT, key escape|backspace|enter|tab, quit) and
 * prints the screen after each one.
 */
package net.minecraft.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    public final Options options;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final LevelExtractor levelExtractor = new LevelExtractor();
    /** Every line a live system printed, in order. */
    public final List<String> systemLog = new ArrayList<>();
    private final PackRepository resourcePackRepository;
    private final Window window = new Window();
    private final ResourceManager resourceManager = new ResourceManager() { };
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private boolean running = true;

    public Minecraft(Path gameDir) {
        instance = this;
        this.options = new Options(gameDir);
        this.resourcePackRepository = new PackRepository(gameDir.resolve("resourcepacks"));
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Prints what a live system was told, and keeps it in systemLog. */
    public static void told(String system, String what) {
        String line = "[host] " + system + ": " + what;
        System.out.println(line);
        if (instance != null) {
            instance.systemLog.add(line);
        }
    }

    public void start() {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        ClientLifecycleEvents.CLIENT_STARTED.callbacks().forEach(callback -> callback.onClientStarted(this));
        gui.setScreen(options.onboardAccessibility
                ? new AccessibilityOnboardingScreen(options, () -> gui.setScreen(new TitleScreen()))
                : new TitleScreen());
    }

    public void run(BufferedReader input) throws IOException {
        printScreen();
        String line;
        while (running && (line = input.readLine()) != null) {
            System.out.println("> " + line);
            String[] words = line.trim().split(" ", 2);
            String argument = words.length > 1 ? words[1] : "";
            Screen screen = gui.screen;
            switch (words[0]) {
                case "click" -> {
                    String[] xy = argument.trim().split("\\s+");
                    screen.mouseClicked(new MouseButtonEvent(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]), 0), false);
                }
                case "type" -> argument.chars().forEach(c -> screen.charTyped((char) c));
                case "key" -> {
                    Integer key = Map.of("escape", GuiEventListener.KEY_ESCAPE, "enter", GuiEventListener.KEY_ENTER,
                            "tab", GuiEventListener.KEY_TAB, "backspace", GuiEventListener.KEY_BACKSPACE).get(argument.trim());
                    if (key != null) {
                        screen.keyPressed(key);
                    }
                }
                case "quit" -> stop();
                default -> System.out.println("[host] unknown command: " + line);
            }
            if (running) {
                printScreen();
            }
        }
    }

    public void stop() {
        running = false;
    }

    public void printScreen() {
        Screen screen = gui.screen;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, -1, -1, 0.0F);
        System.out.println("=== " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\" "
                + screen.width + "x" + screen.height);
        graphics.lines().forEach(System.out::println);
    }

    public GameNarrator getNarrator() {
        return new GameNarrator();
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public LanguageManager getLanguageManager() {
        return new LanguageManager();
    }

    public FramerateLimitTracker getFramerateLimitTracker() {
        return new FramerateLimitTracker();
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public void invalidateSurfaceConfiguration() {
        told("window", "surface reconfigured, vsync " + options.enableVsync().get());
    }

    public void updateMaxMipLevel(int levels) {
        told("textures", "max mip level " + levels);
    }

    public void resizeGui() {
        told("gui", "resized");
    }

    public void reloadResourcePacks() {
        told("resources", "reloading resource packs " + options.resourcePacks);
    }

    public static class GameNarrator {
        public void clear() {
            told("narrator", "cleared");
        }
    }

    public static class LanguageManager {
        public void setSelected(String code) {
            told("language", "selected " + code);
        }
    }

    public static class FramerateLimitTracker {
        public void setFramerateLimit(int limit) {
            told("framerate", "limit " + limit);
        }
    }

    public static class Window {
        public static final int GUI_SCALED_WIDTH = 427;
        public static final int GUI_SCALED_HEIGHT = 240;

        public void setFullscreen(boolean fullscreen) {
            told("window", "fullscreen " + fullscreen);
        }

        public void setExclusiveFullscreen(boolean exclusive) {
            told("window", "exclusive fullscreen " + exclusive);
        }
    }

    public static class LevelExtractor {
        public void allChanged() {
            told("level", "all chunks changed");
        }
    }

    public static class ParticleEngine {
    }
}
