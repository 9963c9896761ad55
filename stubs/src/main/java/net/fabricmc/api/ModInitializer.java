/*
 * Stand-in for Fabric Loader's ModInitializer: the "main" entrypoint, run when the client starts.
 */
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
