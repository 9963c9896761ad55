/*
 * Stand-in for Minecraft's NarratableEntry: an element the narrator may read; nothing is read here.
 */
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
