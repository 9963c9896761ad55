/*
 * Stand-in for the part of Minecraft's client that holds the screen shown: setScreen initialises
 * the new screen at the scaled size, and no screen means the title screen.
 */
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

public class Gui {
    private final Minecraft minecraft;
    public Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setScreen(Screen screen) {
        this.screen = screen != null ? screen : new TitleScreen();
        this.screen.init(minecraft, Minecraft.Window.GUI_SCALED_WIDTH, Minecraft.Window.GUI_SCALED_HEIGHT);
    }
}
