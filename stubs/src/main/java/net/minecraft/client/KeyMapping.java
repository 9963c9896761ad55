/*
 * Stand-in for Minecraft's KeyMapping: a named binding with its default and current key, saved as
 * key_<name>:<key>; resetMapping rebuilds the key lookup from every binding.
 */
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<String, KeyMapping> BY_KEY = new TreeMap<>();

    private final String name;
    private final String defaultKey;
    private String key;

    public KeyMapping(String name, String defaultKey) {
        this.name = name;
        this.defaultKey = defaultKey;
        this.key = defaultKey;
        ALL.put(name, this);
    }

    public String getName() {
        return name;
    }

    public String getDefaultKey() {
        return defaultKey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public static void resetMapping() {
        BY_KEY.clear();
        ALL.values().forEach(mapping -> BY_KEY.put(mapping.key, mapping));
        Minecraft.told("keys", "bound " + BY_KEY.keySet());
    }
}
