/*
 * Stand-in for Minecraft's title screen: Options..., Mods (Mod Menu's screen) and Quit Game.
 */
package net.minecraft.client.gui.screens;

import com.terraformersmc.modmenu.gui.ModsScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Title Screen"));
    }

    @Override
    protected void init() {
        // Only three buttons here; Minecraft's title screen also offers Singleplayer, Multiplayer
        // and Realms, among others.
        int x = width / 2 - 100;
        addRenderableWidget(Button.builder(Component.literal("Options..."), btn -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options)))
                .bounds(x, height / 4 + 48, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Mods"), btn -> minecraft.gui.setScreen(new ModsScreen(this)))
                .bounds(x, height / 4 + 72, 200, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Quit Game"), btn -> minecraft.stop())
                .bounds(x, height / 4 + 96, 200, 20).build());
    }

    @Override
    public void onClose() {
    }
}
