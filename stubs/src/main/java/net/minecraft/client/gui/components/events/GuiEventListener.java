/*
 * Stand-in for Minecraft's GuiEventListener: what a screen element does with the player's clicks,
 * typed characters and keys (GLFW key codes), and whether it has the focus.
 */
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
    int KEY_ESCAPE = 256;
    int KEY_ENTER = 257;
    int KEY_TAB = 258;
    int KEY_BACKSPACE = 259;

    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return false;
    }

    default boolean charTyped(char character) {
        return false;
    }

    default boolean keyPressed(int key) {
        return false;
    }

    default void setFocused(boolean focused) {
    }
}
