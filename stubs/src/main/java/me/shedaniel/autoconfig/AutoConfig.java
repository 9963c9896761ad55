/*
 * Stand-in for Cloth Config's AutoConfig: the registered config holders, by config class.
 */
package me.shedaniel.autoconfig;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AutoConfig {
    private static final Map<Class<?>, ConfigHolder<?>> holders = new LinkedHashMap<>();

    private AutoConfig() {
    }

    public static <T> ConfigHolder<T> register(Class<T> configClass) {
        ConfigHolder<T> holder = new ConfigHolder<>(configClass);
        holder.load();
        holders.put(configClass, holder);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public static <T> ConfigHolder<T> getConfigHolder(Class<T> configClass) {
        // An unregistered class gives null here; Cloth Config's AutoConfig throws instead.
        return (ConfigHolder<T>) holders.get(configClass);
    }
}
