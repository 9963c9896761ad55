/*
 * Stand-in for Minecraft's DynamicTexture: a texture made from a decoded image, with a label.
 */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public class DynamicTexture {
    private final String label;
    private final NativeImage image;

    public DynamicTexture(Supplier<String> label, NativeImage image) {
        this.label = label.get();
        this.image = image;
    }

    @Override
    public String toString() {
        return label + " " + image.getWidth() + "x" + image.getHeight();
    }
}
