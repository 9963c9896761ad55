/*
 * Stand-in for Fabric Loader's launcher: the run's main class. It hands every mod's mixin configs
 * to the real Mixin library, moves Mixin to its default phase, and then loads the game, the
 * stand-in mods and the mods through a TransformingClassLoader, so that mixins are really woven.
 * FabricLoaderImpl.launch, loaded through that class loader, takes over from there.
 */
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        ClassLoader parent = Launcher.class.getClassLoader();
        // Verbose, so that Mixin says which mixins it applies.
        System.setProperty("mixin.debug.verbose", "true");
        MixinBootstrap.init();
        // Mixin assumes Java 13 at most unless the launcher says what the running JVM supports.
        MixinEnvironment.CompatibilityLevel.MAX_SUPPORTED = MixinEnvironment.CompatibilityLevel.JAVA_25;
        for (URL url : Collections.list(parent.getResources("fabric.mod.json"))) {
            try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject metadata = JsonParser.parseReader(reader).getAsJsonObject();
                if (metadata.has("mixins")) {
                    for (JsonElement config : metadata.getAsJsonArray("mixins")) {
                        Mixins.addConfiguration(config.getAsString());
                    }
                }
            }
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinServiceStandin service = MixinServiceStandin.instance;
        service.enterDefaultPhase();

        TransformingClassLoader loader = new TransformingClassLoader(parent, service.createTransformer());
        service.loader = loader;
        Thread.currentThread().setContextClassLoader(loader);
        loader.loadClass("net.fabricmc.loader.impl.FabricLoaderImpl")
                .getMethod("launch", String[].class)
                .invoke(null, (Object) args);
    }
}
