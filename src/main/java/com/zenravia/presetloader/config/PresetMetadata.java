/*
 * Holds a preset's display fields as stored in preset.json. Field initializers supply the defaults
 * when the no-argument constructor is used for JSON that lacks a field.
 */
package com.zenravia.presetloader.config;

public class PresetMetadata {
    public static final String DEFAULT_ICON_ITEM = "minecraft:paper";

    public String name = "";
    public String description = "";
    public String iconItem = DEFAULT_ICON_ITEM;
    public boolean isResetAll = false;

    public PresetMetadata() {
    }

    public PresetMetadata(String name, String description, String iconItem, boolean isResetAll) {
        this.name = name;
        this.description = description;
        this.iconItem = iconItem;
        this.isResetAll = isResetAll;
    }

    /**
     * A null or blank name falls back to the given id, and to "Unnamed Preset" if that is blank
     * too. isResetAll is never touched.
     */
    public void normalize(String fallbackName) {
        if (name == null || name.isBlank()) {
            name = (fallbackName != null && !fallbackName.isBlank()) ? fallbackName : "Unnamed Preset";
        }
        if (description == null) {
            description = "";
        }
        if (iconItem == null || iconItem.isBlank()) {
            iconItem = DEFAULT_ICON_ITEM;
        }
    }

    public PresetMetadata copy() {
        return new PresetMetadata(name, description, iconItem, isResetAll);
    }
}
