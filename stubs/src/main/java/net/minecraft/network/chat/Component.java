/*
 * Stand-in for Minecraft's Component (and MutableComponent): literal text with styles and appended
 * siblings, which inherit its styles. toString shows the styles as tags, as the stand-in client
 * prints them.
 */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.ChatFormatting;

public final class Component implements FormattedText {
    private final String text;
    private final List<ChatFormatting> styles = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component empty() {
        return new Component("");
    }

    public Component withStyle(ChatFormatting style) {
        // Styles pile up in a list here, so order and repeats change equals; Minecraft's Style
        // keeps each setting once, and a later colour replaces the earlier one.
        styles.add(style);
        return this;
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Component that && text.equals(that.text) && styles.equals(that.styles) && siblings.equals(that.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, styles, siblings);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        styles.forEach(style -> out.append('<').append(style.name().toLowerCase(Locale.ROOT)).append('>'));
        out.append(text);
        siblings.forEach(out::append);
        styles.reversed().forEach(style -> out.append("</").append(style.name().toLowerCase(Locale.ROOT)).append('>'));
        return out.toString();
    }
}
