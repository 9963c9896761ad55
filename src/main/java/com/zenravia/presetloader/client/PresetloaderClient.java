/*
 * Registers two client hooks: once the client has started, all preset icons are loaded, and after
 * any OptionsScreen finishes initialising, a button that opens the preset selection screen is
 * added to it.
 */
package com.zenravia.presetloader.client;

import com.zenravia.presetloader.client.screen.PresetSelectionScreen;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Adds a Presets button to the options screen and loads preset icons on
 * client start.
 */
public class PresetloaderClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> PresetIconManager.reloadAll());

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof OptionsScreen) {
                addPresetsButton(client, screen, scaledWidth, scaledHeight);
            }
        });
    }

    /**
     * Places the button 6 px right of the Done button when one is found, otherwise near the bottom
     * right of centre; if it would come within 6 px of the right edge, it moves to the top-right
     * corner. With width 427 and Done ending at x 313, x is 319 and 399 <= 421, so it stays.
     */
    private static void addPresetsButton(Minecraft client, Screen screen, int scaledWidth, int scaledHeight) {
        int buttonWidth = 80;
        int buttonHeight = 20;
        int x = scaledWidth / 2 + 106;
        int y = scaledHeight - 27;

        List<AbstractWidget> widgets = Screens.getWidgets(screen);
        for (AbstractWidget widget : widgets) {
            // Done is matched by comparing the button text with the standard Done component; the
            // first match wins.
            if (CommonComponents.GUI_DONE.equals(widget.getMessage())) {
                x = widget.getX() + widget.getWidth() + 6;
                y = widget.getY();
                break;
            }
        }

        if (x + buttonWidth > scaledWidth - 6) {
            x = scaledWidth - buttonWidth - 6;
            y = 6;
        }

        Button presetsButton = Button.builder(
                Component.literal("Presets..."),
                btn -> client.gui.setScreen(new PresetSelectionScreen(screen, false))
        ).bounds(x, y, buttonWidth, buttonHeight).build();
        // Adding to the list returned by Screens.getWidgets places the button on the screen, so it
        // is drawn and clickable.
        widgets.add(presetsButton);
    }
}
