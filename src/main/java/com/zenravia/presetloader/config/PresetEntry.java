/*
 * Describes one preset folder by its id, folder and metadata, and derives the fixed locations
 * inside it: the files subdirectory whose contents get copied, icon.png and preset.json.
 * hasCustomIcon checks the disk again on every call.
 */
package com.zenravia.presetloader.config;

import java.nio.file.Files;
import java.nio.file.Path;

public class PresetEntry {
    private final String id;
    private final Path folder;
    private final Path filesDir;
    private final Path iconPath;
    private final PresetMetadata metadata;

    public PresetEntry(String id, Path folder, PresetMetadata metadata) {
        this.id = id;
        this.folder = folder;
        this.filesDir = folder.resolve("files");
        this.iconPath = folder.resolve("icon.png");
        this.metadata = metadata;
    }

    public String getId() {
        return id;
    }

    public Path getFolder() {
        return folder;
    }

    public Path getFilesDir() {
        return filesDir;
    }

    public Path getIconPath() {
        return iconPath;
    }

    /**
     * Unlike the other paths, this one is resolved on every call instead of being stored in a
     * field.
     */
    public Path getMetadataPath() {
        return folder.resolve("preset.json");
    }

    public PresetMetadata getMetadata() {
        return metadata;
    }

    public boolean hasCustomIcon() {
        return Files.isRegularFile(iconPath);
    }
}
