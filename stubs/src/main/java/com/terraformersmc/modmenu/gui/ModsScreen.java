/*
 * Stand-in for Mod Menu's Mods screen: one configure button per "modmenu" entrypoint, opening the
 * screen its factory builds with this screen as the parent, and Done back to the parent.
 */
package com.terraformersmc.modmenu.gui;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ModsScreen extends Screen {
    private final Screen parent;

    public ModsScreen(Screen parent) {
        super(Component.literal("Mods"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int y = 40;
        for (Map.Entry<String, ModMenuApi> api : ((FabricLoaderImpl) FabricLoader.getInstance()).entrypointsByMod("modmenu", ModMenuApi.class)) {
            addRenderableWidget(Button.builder(Component.literal("Configure " + api.getKey()), btn -> {
                Screen configScreen = api.getValue().getModConfigScreenFactory().create(this);
                if (configScreen != null) {
                    minecraft.gui.setScreen(configScreen);
                }
            }).bounds(width / 2 - 100, y, 200, 20).build());
            y += 24;
        }
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, btn -> onClose()).bounds(width / 2 - 100, height - 27, 200, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
