/*
 * Hooks the vanilla accessibility onboarding screen at two points. When the screen initializes, it
 * asks OnboardingSession to record the current options as a baseline. When the screen really
 * closes, it may replace the vanilla exit with a preset picker. The baseline capture runs at the
 * head of init so it sees the options before this screen changes anything. On close, the options
 * are saved before the picker opens, and the vanilla close is cancelled only when more than one
 * preset is listed.
 */
package com.zenravia.presetloader.client.mixin;

import com.zenravia.presetloader.client.OnboardingSession;
import com.zenravia.presetloader.client.screen.PresetSelectionScreen;
import com.zenravia.presetloader.config.PresetStorage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.AccessibilityOnboardingScreen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the original settings before the onboarding screen is
 * interacted with, and redirects onboarding completion to
 * {@link PresetSelectionScreen}.
 */
@Mixin(AccessibilityOnboardingScreen.class)
public class AccessibilityOnboardingScreenMixin {

    /**
     * Shadow of the target screen's options instance; the baseline capture reads it and the
     * redirect saves through it.
     */
    @Shadow
    @Final
    private Options options;

    /**
     * Captures the pristine pre-onboarding baseline before this screen
     * modifies any settings.
     */
    @Inject(method = "init()V", at = @At("HEAD"))
    private void presetloader$captureOnboardingBaseline(CallbackInfo ci) {
        OnboardingSession.captureBaselineIfNeeded(this.options);
    }

    /**
     * Intercepts onboarding close to save current options and open preset
     * selection when multiple presets exist; otherwise vanilla closing proceeds.
     */
    @Inject(method = "close(ZLjava/lang/Runnable;)V", at = @At("HEAD"), cancellable = true)
    private void presetloader$redirectOnboardingToPresetSelection(
            boolean isClosing,
            Runnable onClose,
            CallbackInfo ci
    ) {
        // When isClosing is false nothing here runs, and the vanilla method continues as usual.
        if (!isClosing) {
            return;
        }

        // With zero or one preset there is nothing to choose, so vanilla closing proceeds; two or
        // more presets open the picker instead.
        if (PresetStorage.listPresets().size() > 1) {
            // Written here so the choices made on the onboarding screen persist, because the
            // vanilla close path is cancelled below.
            this.options.save();

            Minecraft client = Minecraft.getInstance();
            // Drops pending narration from the onboarding screen before the new screen replaces
            // it.
            client.getNarrator().clear();
            client.gui.setScreen(new PresetSelectionScreen(new TitleScreen(), true));
            // Cancelling at HEAD skips the rest of the vanilla close, including running the
            // onClose runnable it was given.
            ci.cancel();
        }
    }
}
