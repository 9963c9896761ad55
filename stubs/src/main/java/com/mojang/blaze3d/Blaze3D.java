/*
 * Stand-in for Blaze3D's OS helpers: openPath records the path the system file browser was asked
 * to open.
 */
package com.mojang.blaze3d;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public final class Blaze3D {
    private Blaze3D() {
    }

    public static void openPath(Path path) {
        Minecraft.told("os", "open " + path);
    }
}
