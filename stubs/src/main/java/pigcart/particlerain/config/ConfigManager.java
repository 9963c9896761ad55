/*
 * Stand-in for Particle Rain's ConfigManager: its config, loaded from
 * config/particlerain/config.json.
 */
package pigcart.particlerain.config;

import net.fabricmc.loader.impl.ConfigFiles;

public final class ConfigManager {
    private static ParticleRainConfig config;

    private ConfigManager() {
    }

    public static void load() {
        config = ConfigFiles.read("particlerain", "particlerain/config.json", ParticleRainConfig.class);
    }

    public static ParticleRainConfig getConfig() {
        return config;
    }

    public static class ParticleRainConfig {
        public int particleDensity = 100;
        public Compat compat = new Compat();
    }

    public static class Compat {
        public boolean waterTint = true;
        public int rippleRes = 16;
        public boolean rippleUsePackRes = false;
    }
}
