/*
 * Stand-in for Minecraft's EditBox: a one-line text field of limited length that takes typed
 * characters and Backspace while focused and tells its responder of every change.
 */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private boolean focused;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (responder != null) {
            responder.accept(this.value);
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean charTyped(char character) {
        // Text always goes on at the end and Backspace cuts the last character, as there is no
        // cursor here; Minecraft's EditBox edits at the cursor and over any selection.
        if (focused && value.length() < maxLength) {
            setValue(value + character);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int key) {
        if (focused && key == KEY_BACKSPACE && !value.isEmpty()) {
            setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.widget(this, "editbox", " = \"" + value + "\"" + (focused ? " focused" : ""));
    }
}
