/*
 * Edits one preset's name, description, icon item and reset-all flag, and lets the user snapshot
 * the game's options.txt into the preset or open its folder. A new preset starts as an in-memory
 * draft. ensureMaterialized is the single point that writes to disk: it creates the preset on
 * first use and otherwise updates its metadata, and every action that needs a folder calls it
 * first. materializedOnDisk tracks whether a folder exists; it enables Delete and lets the preview
 * use the preset's own icon. Results and failures appear as a colored status line, and a failure
 * leaves the screen open.
 */
package com.zenravia.presetloader.client.screen;

import com.zenravia.presetloader.Presetloader;
import com.zenravia.presetloader.client.PresetIconManager;
import com.zenravia.presetloader.config.PresetEntry;
import com.zenravia.presetloader.config.PresetMetadata;
import com.zenravia.presetloader.config.PresetStorage;
import com.mojang.blaze3d.Blaze3D;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * GUI screen for creating and editing a single preset's metadata.
 */
public class PresetEditorScreen extends Screen {

    /**
     * Side of the square icon preview in pixels; the icon ID box is narrowed by this plus 12 to
     * make room for it.
     */
    private static final int PREVIEW_SIZE = 24;

    private final Screen parent;
    /**
     * Replaced by the entry PresetStorage returns when a draft is first saved.
     */
    private PresetEntry preset;
    /**
     * isNew turns false once ensureMaterialized creates the preset, so a later save updates it
     * instead of creating a duplicate.
     */
    private boolean isNew;
    /**
     * Starts true only for an existing preset whose folder is present, and becomes true after any
     * successful save.
     */
    private boolean materializedOnDisk;

    /**
     * Working copies fed by the edit box responders; they keep edits across init re-runs and
     * supply the values to save.
     */
    private String nameValue;
    private String descriptionValue;
    private String iconItemValue;
    private boolean isResetAllValue;

    private EditBox nameBox;
    private EditBox descriptionBox;
    private EditBox iconItemBox;
    private Button resetAllToggleButton;
    private Button deleteButton;

    private int formLeft;
    private int formWidth;
    private int previewX;
    private int previewY;

    /**
     * Null until some action reports a result; the color defaults to success green.
     */
    private Component statusMessage;
    private int statusColor = 0xFF55FF55;

    public PresetEditorScreen(Screen parent, PresetEntry preset, boolean isNew) {
        super(Component.literal(isNew ? "New Preset" : "Edit Preset"));
        this.parent = parent;
        // A null preset is replaced by a draft from PresetStorage, so later code can always read
        // its metadata.
        this.preset = (preset != null) ? preset : PresetStorage.createDraftPreset();
        this.isNew = isNew;
        // An existing preset whose folder is missing counts as not on disk, so Delete stays
        // disabled and the preview ignores its files.
        this.materializedOnDisk = !isNew && Files.isDirectory(this.preset.getFolder());

        PresetMetadata meta = this.preset.getMetadata();
        // Null metadata values become empty strings, and a missing icon item defaults to
        // minecraft:paper.
        this.nameValue = meta.name != null ? meta.name : "";
        this.descriptionValue = meta.description != null ? meta.description : "";
        this.iconItemValue = meta.iconItem != null ? meta.iconItem : PresetMetadata.DEFAULT_ICON_ITEM;
        this.isResetAllValue = meta.isResetAll;
    }

    @Override
    protected void init() {
        this.formWidth = Math.min(320, this.width - 40);
        this.formLeft = (this.width - this.formWidth) / 2;

        int y = 44;
        this.nameBox = new EditBox(this.font, this.formLeft, y, this.formWidth, 20, Component.literal("Name"));
        this.nameBox.setMaxLength(100);
        this.nameBox.setValue(this.nameValue);
        this.nameBox.setResponder(v -> this.nameValue = v);
        this.addRenderableWidget(this.nameBox);

        y += 38;
        this.descriptionBox = new EditBox(this.font, this.formLeft, y, this.formWidth, 20, Component.literal("Description"));
        this.descriptionBox.setMaxLength(512);
        this.descriptionBox.setValue(this.descriptionValue);
        this.descriptionBox.setResponder(v -> this.descriptionValue = v);
        this.addRenderableWidget(this.descriptionBox);

        y += 38;
        // The box narrows so the preview fits to its right; e.g. formWidth 320 gives a 284-wide
        // box and a preview at formLeft + 294.
        int iconBoxWidth = this.formWidth - PREVIEW_SIZE - 12;
        this.iconItemBox = new EditBox(this.font, this.formLeft, y, iconBoxWidth, 20, Component.literal("Icon Item ID"));
        this.iconItemBox.setMaxLength(128);
        this.iconItemBox.setValue(this.iconItemValue);
        this.iconItemBox.setResponder(v -> this.iconItemValue = v);
        this.addRenderableWidget(this.iconItemBox);

        this.previewX = this.formLeft + iconBoxWidth + 10;
        // Raised 2 pixels so the 24-pixel preview sits roughly centered on the 20-pixel-high box.
        this.previewY = y - 2;

        y += 32;
        // Flips only the working flag and relabels the button; the disk changes only on a later
        // save.
        this.resetAllToggleButton = Button.builder(this.getResetAllToggleText(), btn -> {
            this.isResetAllValue = !this.isResetAllValue;
            btn.setMessage(this.getResetAllToggleText());
        }).bounds(this.formLeft, y, this.formWidth, 20).build();
        this.addRenderableWidget(this.resetAllToggleButton);

        y += 28;
        int gap = 6;
        // halfW rounds down and the right button takes the remainder; e.g. 320 gives 157 and 157,
        // while 321 gives 157 and 158.
        int halfW = (this.formWidth - gap) / 2;
        this.addRenderableWidget(Button.builder(Component.literal("Snapshot Current options.txt"), btn -> this.snapshotCurrentOptions())
                .bounds(this.formLeft, y, halfW, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("Open Preset Folder"), btn -> this.openPresetFolder())
                .bounds(this.formLeft + halfW + gap, y, this.formWidth - halfW - gap, 20).build());

        int footerY = this.height - 28;
        int btnW = 92;
        // Three 92-wide buttons and two gaps make 288 pixels, centered horizontally in the window.
        int footerTotalW = btnW * 3 + gap * 2;
        int footerX = (this.width - footerTotalW) / 2;

        this.addRenderableWidget(Button.builder(Component.literal("Save"), btn -> this.saveAndClose())
                .bounds(footerX, footerY, btnW, 20).build());

        this.deleteButton = Button.builder(Component.literal("Delete"), btn -> this.deleteAndClose())
                .bounds(footerX + btnW + gap, footerY, btnW, 20).build();
        // Disabled for drafts and for presets with no folder; ensureMaterialized enables it once
        // the preset is created.
        this.deleteButton.active = this.materializedOnDisk;
        this.addRenderableWidget(this.deleteButton);

        this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, btn -> this.onClose())
                .bounds(footerX + (btnW + gap) * 2, footerY, btnW, 20).build());

        this.setInitialFocus(this.nameBox);
    }

    private Component getResetAllToggleText() {
        return Component.literal("Reset All Vanilla Settings Before Apply: " + (this.isResetAllValue ? "ON" : "OFF"));
    }

    private void ensureMaterialized() throws IOException {
        // Blank fields fall back to defaults and other values are trimmed; e.g. "  Fast  " is
        // saved as "Fast", and an empty name becomes "New Preset".
        String cleanName = this.nameValue.isBlank() ? "New Preset" : this.nameValue.trim();
        String cleanDesc = this.descriptionValue != null ? this.descriptionValue.trim() : "";
        String cleanIcon = this.iconItemValue.isBlank() ? PresetMetadata.DEFAULT_ICON_ITEM : this.iconItemValue.trim();

        // The first save of a draft creates the preset and adopts the returned entry, then flips
        // both flags so later calls take the update path.
        if (this.isNew && !this.materializedOnDisk) {
            this.preset = PresetStorage.createPreset(cleanName, cleanDesc, cleanIcon, this.isResetAllValue);
            this.isNew = false;
            this.materializedOnDisk = true;
            // Guards against the button not having been built yet.
            if (this.deleteButton != null) {
                this.deleteButton.active = true;
            }
            return;
        }

        // Existing presets have their metadata overwritten in place and saved. Setting the flag
        // afterwards also covers a preset whose folder was absent when the screen opened.
        PresetMetadata meta = this.preset.getMetadata();
        meta.name = cleanName;
        meta.description = cleanDesc;
        meta.iconItem = cleanIcon;
        meta.isResetAll = this.isResetAllValue;
        PresetStorage.savePreset(this.preset);
        this.materializedOnDisk = true;
    }

    private void snapshotCurrentOptions() {
        try {
            // Writes the live options first so the snapshot copies the settings in effect now; the
            // preset folder is then made to exist to receive it.
            this.minecraft.options.save();
            this.ensureMaterialized();
            // A false result means no options.txt was found, which is shown as an amber warning
            // rather than an error.
            boolean copied = PresetStorage.snapshotOptionsTxt(this.preset);
            if (copied) {
                this.statusMessage = Component.literal("Saved options.txt snapshot into preset files/");
                this.statusColor = 0xFF55FF55;
            } else {
                this.statusMessage = Component.literal("No live options.txt found in game directory.");
                this.statusColor = 0xFFFFAA00;
            }
        } catch (IOException e) {
            Presetloader.LOGGER.error("Failed to snapshot options.txt for preset '{}'", this.preset.getId(), e);
            this.statusMessage = Component.literal("Snapshot failed: " + e.getMessage());
            this.statusColor = 0xFFFF5555;
        }
    }

    private void openPresetFolder() {
        try {
            // Materializes first so a draft has a folder to open.
            this.ensureMaterialized();
            Blaze3D.openPath(this.preset.getFolder());
            this.statusMessage = Component.literal("Opened folder: presets/" + this.preset.getId());
            this.statusColor = 0xFFAAAAAA;
        } catch (IOException e) {
            Presetloader.LOGGER.error("Failed to open preset folder", e);
            this.statusMessage = Component.literal("Failed to open folder: " + e.getMessage());
            this.statusColor = 0xFFFF5555;
        }
    }

    private void saveAndClose() {
        try {
            this.ensureMaterialized();
            // Icons are reloaded so a new or changed icon takes effect; if saving throws, the
            // screen stays open and shows the error.
            PresetIconManager.reloadAll();
            this.minecraft.gui.setScreen(this.parent);
        } catch (IOException e) {
            Presetloader.LOGGER.error("Failed to save preset", e);
            this.statusMessage = Component.literal("Failed to save preset: " + e.getMessage());
            this.statusColor = 0xFFFF5555;
        }
    }

    private void deleteAndClose() {
        try {
            // A draft that was never written has nothing to delete, so the screen only closes.
            if (this.materializedOnDisk) {
                PresetStorage.deletePreset(this.preset);
                // Releases the cached icon for this id once the preset's files are removed.
                PresetIconManager.releaseIcon(this.preset.getId());
            }
            this.minecraft.gui.setScreen(this.parent);
        } catch (IOException e) {
            Presetloader.LOGGER.error("Failed to delete preset '{}'", this.preset.getId(), e);
            this.statusMessage = Component.literal("Failed to delete preset: " + e.getMessage());
            this.statusColor = 0xFFFF5555;
        }
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        graphics.centeredText(this.font, this.title, this.width / 2, 14, 0xFFFFFFFF);

        graphics.text(this.font, Component.literal("Name"), this.formLeft, 33, 0xFFCCCCCC);
        graphics.text(this.font, Component.literal("Description"), this.formLeft, 71, 0xFFCCCCCC);
        // Custom icons are checked only for presets on disk; when one exists, the label warns that
        // icon.png overrides the typed item ID.
        boolean hasCustomIcon = this.materializedOnDisk && this.preset.hasCustomIcon();
        String iconLabel = hasCustomIcon ? "Icon Item ID (overridden by icon.png)" : "Icon Item ID (e.g. minecraft:feather)";
        graphics.text(this.font, Component.literal(iconLabel), this.formLeft, 109, 0xFFCCCCCC);

        graphics.fill(this.previewX - 2, this.previewY - 2, this.previewX + PREVIEW_SIZE + 2, this.previewY + PREVIEW_SIZE + 2, 0x88000000);
        graphics.outline(this.previewX - 2, this.previewY - 2, PREVIEW_SIZE + 4, PREVIEW_SIZE + 4, 0x88FFFFFF);
        // Drafts pass no entry, so the preview has only the typed item ID to work from.
        PresetEntry previewEntry = this.materializedOnDisk ? this.preset : null;
        PresetIconManager.drawIcon(graphics, previewEntry, this.iconItemValue, this.previewX, this.previewY, PREVIEW_SIZE);

        if (this.statusMessage != null) {
            // The status line sits 18 pixels above the footer buttons, which start at height − 28.
            graphics.centeredText(this.font, this.statusMessage, this.width / 2, this.height - 46, this.statusColor);
        }
    }
}
