/*
 * Stand-in for Minecraft's ChatFormatting: the styles the mod gives its text.
 */
package net.minecraft;

public enum ChatFormatting {
    BOLD,
    GREEN
}
