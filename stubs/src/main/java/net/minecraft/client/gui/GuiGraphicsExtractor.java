/*
 * Stand-in for Minecraft's GuiGraphicsExtractor: renders nothing, and keeps one printable line per
 * text, item and texture draw and per widget. Fills and outlines leave no line.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final List<String> lines = new ArrayList<>();

    public List<String> lines() {
        return lines;
    }

    public void text(Font font, String text, int x, int y, int color) {
        lines.add(String.format("text \"%s\" at %d,%d color %08x", text, x, y, color));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.toString(), x, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text.toString(), x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int color) {
        // Only the plain text is recorded, while Minecraft's centered draw of a
        // FormattedCharSequence keeps its styling.
        text(font, text.text(), x - font.width(text.text()) / 2, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        lines.add(String.format("texture %s at %d,%d %dx%d", texture, x, y, width, height));
    }

    public void item(ItemStack stack, int x, int y) {
        lines.add(String.format("item %s at %d,%d", stack.getItem(), x, y));
    }

    public void widget(AbstractWidget widget, String kind, String details) {
        lines.add(String.format("%s \"%s\"%s at %d,%d %dx%d%s", kind, widget.getMessage(), details, widget.getX(), widget.getY(),
                widget.getWidth(), widget.getHeight(), widget.active ? "" : " inactive"));
    }
}
