/*
 * Stand-in for Fabric Loader's FabricLoader: the game and config folders, the mods found and
 * their entrypoints, as FabricLoaderImpl set them up.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.instance;
    }

    Path getGameDir();

    Path getConfigDir();

    boolean isModLoaded(String id);

    <T> List<T> getEntrypoints(String key, Class<T> type);
}
