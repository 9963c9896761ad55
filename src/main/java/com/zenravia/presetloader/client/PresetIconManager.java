/*
 * Resolves and draws preset icons. A custom image file for a preset is loaded into a dynamic
 * texture and cached per preset id, while presets without one fall back to an item icon resolved
 * from a registry id, defaulting to paper. Two static maps share the preset id as key:
 * LOADED_ICONS holds the registered texture with the file's modification time and size, and
 * LAST_CHECKED_MS throttles disk checks to one per 500 ms per preset. A change in time or size
 * re-reads the file, and releaseIcon drops both entries and frees the texture.
 */
package com.zenravia.presetloader.client;

import com.zenravia.presetloader.Presetloader;
import com.zenravia.presetloader.config.PresetEntry;
import com.zenravia.presetloader.config.PresetStorage;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class PresetIconManager {
    private PresetIconManager() {}

    /**
     * Minimum gap between disk checks for one preset; within it the last cached texture id is
     * returned without touching the file.
     */
    private static final long STAT_REFRESH_INTERVAL_MS = 500L;

    /**
     * Modification time and size together detect a replaced file; a change in either forces a
     * reload.
     */
    private record CachedIcon(Identifier textureId, long lastModifiedMillis, long fileSize) {}

    private static final Map<String, CachedIcon> LOADED_ICONS = new HashMap<>();
    private static final Map<String, Long> LAST_CHECKED_MS = new HashMap<>();

    /**
     * Clears all timestamps, force-checks each listed preset, then releases textures whose ids are
     * no longer listed; cached {a, b} with listed {a} releases b.
     */
    public static void reloadAll() {
        LAST_CHECKED_MS.clear();

        List<PresetEntry> presets = PresetStorage.listPresets();
        Set<String> presentIds = new HashSet<>();
        for (PresetEntry preset : presets) {
            presentIds.add(preset.getId());
            // forceCheck so we reflect any disk changes since our last throttle expired.
            getCustomIconTexture(preset, true);
        }

        Set<String> staleIds = new HashSet<>(LOADED_ICONS.keySet());
        staleIds.removeAll(presentIds);
        for (String staleId : staleIds) {
            releaseIcon(staleId);
        }
    }

    public static Identifier getCustomIconTexture(PresetEntry preset) {
        return getCustomIconTexture(preset, false);
    }

    /**
     * Returns null for a null preset, a missing file, a missing texture manager or a failed read.
     */
    private static Identifier getCustomIconTexture(PresetEntry preset, boolean forceCheck) {
        if (preset == null) {
            return null;
        }

        String id = preset.getId();
        long now = System.currentTimeMillis();

        if (!forceCheck) {
            Long lastChecked = LAST_CHECKED_MS.get(id);
            if (lastChecked != null && now - lastChecked < STAT_REFRESH_INTERVAL_MS) {
                CachedIcon cached = LOADED_ICONS.get(id);
                return cached != null ? cached.textureId : null;
            }
        }

        // Recorded before the checks; the missing-file and failure paths call releaseIcon, which
        // removes it again, so those presets are re-checked on every call.
        LAST_CHECKED_MS.put(id, now);

        Path iconPath = preset.getIconPath();
        if (!Files.isRegularFile(iconPath)) {
            releaseIcon(id);
            return null;
        }

        try {
            long modified = Files.getLastModifiedTime(iconPath).toMillis();
            long size = Files.size(iconPath);
            CachedIcon cached = LOADED_ICONS.get(id);
            if (cached != null && cached.lastModifiedMillis == modified && cached.fileSize == size) {
                return cached.textureId;
            }

            Minecraft client = Minecraft.getInstance();
            TextureManager textureManager = client.getTextureManager();
            if (textureManager == null) {
                return null;
            }

            // The id depends only on the preset id, so a reloaded image is registered under the
            // same id after the old texture is released.
            Identifier textureId = makeTextureIdentifier(id);
            if (cached != null) {
                textureManager.release(cached.textureId);
            }

            try (InputStream in = Files.newInputStream(iconPath)) {
                NativeImage image = NativeImage.read(in);
                DynamicTexture texture = new DynamicTexture(() -> "presetloader_icon_" + id, image);
                textureManager.register(textureId, texture);
                // The cache entry is written only after registration succeeds.
                LOADED_ICONS.put(id, new CachedIcon(textureId, modified, size));
                return textureId;
            }
        } catch (IOException | RuntimeException e) {
            Presetloader.LOGGER.warn("Failed to load custom preset icon {}", iconPath, e);
            releaseIcon(id);
            return null;
        }
    }

    /**
     * For an id with no cached texture, only the timestamp is removed.
     */
    public static void releaseIcon(String presetId) {
        LAST_CHECKED_MS.remove(presetId);
        CachedIcon removed = LOADED_ICONS.remove(presetId);
        if (removed != null) {
            Minecraft client = Minecraft.getInstance();
            if (client != null && client.getTextureManager() != null) {
                client.getTextureManager().release(removed.textureId);
            }
        }
    }

    /**
     * Blank, unparsable, unknown and air ids all fall back to paper; the id is trimmed first, so '
     * minecraft:stone ' resolves to stone.
     */
    public static ItemStack resolveItemStack(String iconItemId) {
        Item resolved = Items.PAPER;
        if (iconItemId != null && !iconItemId.isBlank()) {
            Identifier parsed = Identifier.tryParse(iconItemId.trim());
            if (parsed != null) {
                Optional<Item> found = BuiltInRegistries.ITEM.getOptional(parsed);
                if (found.isPresent() && found.get() != Items.AIR) {
                    resolved = found.get();
                }
            }
        }

        return createDisplayItemStack(resolved);
    }

    /**
     * When the registry holder has no bound components, a direct holder is built with only an
     * item-model component set to the item's registry key, so the stack still has a model to
     * render.
     */
    private static ItemStack createDisplayItemStack(Item item) {
        Holder<Item> holder = BuiltInRegistries.ITEM.wrapAsHolder(item);
        if (holder.areComponentsBound()) {
            return new ItemStack(holder);
        }

        Identifier itemKey = BuiltInRegistries.ITEM.getKey(item);
        DataComponentMap fallbackComponents = DataComponentMap.builder()
                .set(DataComponents.ITEM_MODEL, itemKey)
                .build();
        return new ItemStack(new Holder.Direct<>(item, fallbackComponents));
    }

    public static void drawIcon(
            GuiGraphicsExtractor graphics,
            PresetEntry preset,
            String iconItemId,
            int x,
            int y,
            int size
    ) {
        Identifier customTexture = getCustomIconTexture(preset);
        if (customTexture != null) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, customTexture, x, y, 0.0F, 0.0F, size, size, size, size);
            return;
        }

        ItemStack stack = resolveItemStack(iconItemId);
        // Item icons are 16 px and are centred in the square; size 24 gives offset 4, and a size
        // below 16 gives a negative offset.
        int offset = (size - 16) / 2;

        try {
            graphics.item(stack, x + offset, y + offset);
        } catch (RuntimeException e) {
            Presetloader.LOGGER.warn("Failed to render item icon '{}', falling back to paper", iconItemId, e);
            // Paper is drawn only if the failing stack was not paper already.
            if (!stack.is(Items.PAPER)) {
                graphics.item(createDisplayItemStack(Items.PAPER), x + offset, y + offset);
            }
        }
    }

    private static Identifier makeTextureIdentifier(String presetId) {
        // Writes every character outside a-z, 0-9, '.' and '-' as '_', its hex code and '_', so
        // ids that differ only in case or punctuation keep their own texture: 'My Preset!'
        // becomes '_4d_y_20__50_reset_21_'; an empty result becomes 'preset'.
        String safe = Pattern.compile("[^a-z0-9.-]").matcher(presetId)
                .replaceAll((match) -> "_" + Integer.toHexString(match.group().codePointAt(0)) + "_");
        if (safe.isEmpty()) {
            safe = "preset";
        }
        return Presetloader.id("preset_icon/" + safe);
    }
}
