/*
 * Stand-in for Minecraft's DataComponentType: names one kind of item data.
 */
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
