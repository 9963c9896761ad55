/*
 * Stand-in for Minecraft's Holder: a registry value with its data components.
 */
package net.minecraft.core;

import net.minecraft.core.component.DataComponentMap;

public interface Holder<T> {
    T value();

    boolean areComponentsBound();

    record Direct<T>(T value, DataComponentMap components) implements Holder<T> {
        @Override
        public boolean areComponentsBound() {
            return true;
        }
    }
}
