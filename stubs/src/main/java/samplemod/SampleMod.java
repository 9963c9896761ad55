/*
 * Stand-in for a small mod that keeps its settings through Cloth Config's AutoConfig, in
 * config/samplemod.json.
 */
package samplemod;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.annotation.Config;
import net.fabricmc.api.ModInitializer;

public class SampleMod implements ModInitializer {
    @Override
    public void onInitialize() {
        AutoConfig.register(SampleConfig.class);
    }

    @Config(name = "samplemod")
    public static class SampleConfig {
        public int hudScale = 2;
        public boolean showHud = true;
    }
}
