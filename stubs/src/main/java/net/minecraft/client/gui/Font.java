/*
 * Stand-in for Minecraft's Font: every glyph is 6 px wide and a line 9 px high; split and
 * splitIgnoringLanguage wrap at spaces, breaking a word that is wider than a line.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int GLYPH_WIDTH = 6;

    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * GLYPH_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.clamp(maxWidth / GLYPH_WIDTH, 0, text.length()));
    }

    /**
     * Styling is lost because each line is built from getString, whereas Minecraft's split keeps
     * each line's formatting; a newline in the text is not treated as a line break either.
     */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        return wrap(text.getString(), maxWidth).stream().map(FormattedCharSequence::new).toList();
    }

    public List<FormattedText> splitIgnoringLanguage(FormattedText text, int maxWidth) {
        return wrap(text.getString(), maxWidth).stream().map(FormattedText::of).toList();
    }

    private List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.split(" ")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (width(candidate) <= maxWidth) {
                line = candidate;
                continue;
            }
            if (!line.isEmpty()) {
                lines.add(line);
            }
            line = word;
            while (width(line) > maxWidth && maxWidth >= GLYPH_WIDTH) {
                String head = plainSubstrByWidth(line, maxWidth);
                lines.add(head);
                line = line.substring(head.length());
            }
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }
}
