/*
 * Lets the user edit the onboarding title and description strings stored in the global config. The
 * constructor loads the current values into two string fields. init builds edit boxes whose
 * responders keep those fields in sync, so typed text survives when init runs again on resize.
 * Save reloads the config, overwrites only the two strings, writes it back and returns to the
 * parent; Cancel and Escape return without writing.
 */
package com.zenravia.presetloader.client.screen;

import com.zenravia.presetloader.config.GlobalConfig;
import com.zenravia.presetloader.config.PresetStorage;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Text-only onboarding editor.
 *
 * <p>Only lets the user configure the onboarding title and description text.</p>
 */
public class OnboardingTextScreen extends Screen {

    private final Screen parent;

    /**
     * Working copies of the text; they outlive the edit boxes, which init recreates each time it
     * runs.
     */
    private String titleValue;
    private String descriptionValue;

    private EditBox titleBox;
    private EditBox descriptionBox;

    private int formLeft;
    private int formWidth;

    public OnboardingTextScreen(Screen parent) {
        super(Component.literal("Edit Onboarding Text"));
        this.parent = parent;

        GlobalConfig config = PresetStorage.loadGlobalConfig();
        this.titleValue = config.onboardingTitle;
        this.descriptionValue = config.onboardingDescription;
    }

    @Override
    protected void init() {
        // Width caps at 340 but shrinks to keep a 20-pixel margin on each side; e.g. a 300-wide
        // window gives width 260 and left 20.
        this.formWidth = Math.min(340, this.width - 40);
        this.formLeft = (this.width - this.formWidth) / 2;

        int y = 56;
        this.titleBox = new EditBox(this.font, this.formLeft, y, this.formWidth, 20, Component.literal("Onboarding Title"));
        this.titleBox.setMaxLength(160);
        // Seeding from the field rather than the config restores the text typed so far after a
        // resize re-runs init.
        this.titleBox.setValue(this.titleValue);
        this.titleBox.setResponder(v -> this.titleValue = v);
        this.addRenderableWidget(this.titleBox);

        y += 44;
        this.descriptionBox = new EditBox(this.font, this.formLeft, y, this.formWidth, 20, Component.literal("Onboarding Description"));
        this.descriptionBox.setMaxLength(512);
        this.descriptionBox.setValue(this.descriptionValue);
        this.descriptionBox.setResponder(v -> this.descriptionValue = v);
        this.addRenderableWidget(this.descriptionBox);

        int gap = 6;
        int btnW = 96;
        // Three 96-wide buttons plus two 6-pixel gaps total 300 pixels, centered; e.g. a 400-wide
        // window gives startX 50.
        int totalW = btnW * 3 + gap * 2;
        int startX = (this.width - totalW) / 2;
        int footerY = this.height - 28;

        this.addRenderableWidget(Button.builder(Component.literal("Save"), btn -> this.saveAndClose())
                .bounds(startX, footerY, btnW, 20).build());

        // Only the working fields and boxes change here; nothing reaches the config until Save is
        // pressed.
        this.addRenderableWidget(Button.builder(Component.literal("Reset Defaults"), btn -> {
            this.titleValue = GlobalConfig.DEFAULT_ONBOARDING_TITLE;
            this.descriptionValue = GlobalConfig.DEFAULT_ONBOARDING_DESCRIPTION;
            this.titleBox.setValue(this.titleValue);
            this.descriptionBox.setValue(this.descriptionValue);
        }).bounds(startX + btnW + gap, footerY, btnW, 20).build());

        this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, btn -> this.onClose())
                .bounds(startX + (btnW + gap) * 2, footerY, btnW, 20).build());

        this.setInitialFocus(this.titleBox);
    }

    private void saveAndClose() {
        // Reloads the config instead of reusing the constructor's copy, so other fields written in
        // the meantime are kept and only the two texts change.
        GlobalConfig config = PresetStorage.loadGlobalConfig();
        config.onboardingTitle = this.titleValue;
        config.onboardingDescription = this.descriptionValue;
        PresetStorage.saveGlobalConfig(config);
        this.minecraft.gui.setScreen(parent);
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);

        graphics.centeredText(this.font, this.title, this.width / 2, 18, 0xFFFFFFFF);

        // Labels sit 12 pixels above their boxes, which are at y 56 and 100.
        graphics.text(this.font, Component.literal("Onboarding Title"), this.formLeft, 44, 0xFFCCCCCC);
        graphics.text(this.font, Component.literal("Onboarding Description"), this.formLeft, 88, 0xFFCCCCCC);
    }
}
