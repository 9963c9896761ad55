/*
 * Stand-in for Cloth Config's AutoConfig holder: one registered config, loaded from
 * config/<name>.json.
 */
package me.shedaniel.autoconfig;

import me.shedaniel.autoconfig.annotation.Config;
import net.fabricmc.loader.impl.ConfigFiles;

public class ConfigHolder<T> {
    private final Class<T> configClass;
    private T config;

    ConfigHolder(Class<T> configClass) {
        this.configClass = configClass;
    }

    public void load() {
        String name = configClass.getAnnotation(Config.class).name();
        config = ConfigFiles.read(name, name + ".json", configClass);
    }

    public T getConfig() {
        return config;
    }
}
