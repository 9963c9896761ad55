/*
 * Stand-in for Particle Rain's ParticleLoader: its particle settings, read from
 * config/particlerain/particles.json on a resource reload. As the mod's client entrypoint it loads
 * both of the mod's files when the client starts.
 */
package pigcart.particlerain;

import com.google.gson.JsonObject;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.impl.ConfigFiles;
import net.minecraft.server.packs.resources.ResourceManager;
import pigcart.particlerain.config.ConfigManager;

public class ParticleLoader implements ClientModInitializer {
    public static boolean resetParticleConfig = true;
    public static JsonObject particles = new JsonObject();

    @Override
    public void onInitializeClient() {
        ConfigManager.load();
        onResourceManagerReload(null);
    }

    public static void onResourceManagerReload(ResourceManager resourceManager) {
        particles = ConfigFiles.read("particlerain", "particlerain/particles.json", JsonObject.class);
    }
}
