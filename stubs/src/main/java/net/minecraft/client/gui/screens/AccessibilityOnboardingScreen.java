/*
 * Stand-in for Minecraft's accessibility onboarding screen, shown on a first launch: an option
 * button the player can change (High Contrast) and Continue, which closes it as finished. close
 * marks onboarding done, saves the options and runs the screen that comes next.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class AccessibilityOnboardingScreen extends Screen {
    private final Options options;
    private final Runnable onClose;

    public AccessibilityOnboardingScreen(Options options, Runnable onClose) {
        super(Component.literal("Welcome to Minecraft"));
        this.options = options;
        this.onClose = onClose;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(highContrastText(), btn -> {
            options.highContrast().set(!options.highContrast().get());
            btn.setMessage(highContrastText());
        }).bounds(width / 2 - 100, 60, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Continue"), btn -> close(true, onClose))
                .bounds(width / 2 - 100, height - 40, 200, 20).build());
    }

    private Component highContrastText() {
        return Component.literal("High Contrast: " + (options.highContrast().get() ? "ON" : "OFF"));
    }

    @Override
    public void onClose() {
        close(true, onClose);
    }

    private void close(boolean isClosing, Runnable next) {
        if (isClosing) {
            options.onboardAccessibility = false;
            options.save();
        }
        next.run();
    }
}
