/*
 * Stand-in for Minecraft's FormattedCharSequence: one line of text as Font.split wrapped it.
 */
package net.minecraft.util;

public record FormattedCharSequence(String text) {
    @Override
    public String toString() {
        return text;
    }
}
