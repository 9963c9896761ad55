/*
 * Stand-in for Particle Rain's config responders: ClearParticles clears the active particles.
 */
package pigcart.particlerain.config;

import net.minecraft.client.Minecraft;

public final class ConfigResponders {
    private ConfigResponders() {
    }

    public static class ClearParticles {
        public void run() {
            Minecraft.told("particlerain", "cleared active particles");
        }
    }
}
