/*
 * Stand-in for Iris: loads its config when the client starts; reload re-reads the list of
 * excluded shader pack paths, config/iris-excluded.json.
 */
package net.irisshaders.iris;

import com.google.gson.JsonObject;

import java.io.IOException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.impl.ConfigFiles;
import net.irisshaders.iris.config.IrisConfig;

public class Iris implements ClientModInitializer {
    private static IrisConfig irisConfig;
    public static JsonObject excluded = new JsonObject();

    @Override
    public void onInitializeClient() {
        irisConfig = new IrisConfig();
        try {
            irisConfig.load();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static IrisConfig getIrisConfig() {
        return irisConfig;
    }

    public static void reload() {
        excluded = ConfigFiles.read("iris", "iris-excluded.json", JsonObject.class);
    }
}
