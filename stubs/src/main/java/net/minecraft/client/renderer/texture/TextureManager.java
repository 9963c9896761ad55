/*
 * Stand-in for Minecraft's TextureManager: the registered textures by id; registering and
 * releasing are recorded.
 */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, DynamicTexture> textures = new HashMap<>();

    public void register(Identifier id, DynamicTexture texture) {
        textures.put(id, texture);
        Minecraft.told("textures", "registered " + id + " (" + texture + ")");
    }

    public void release(Identifier id) {
        if (textures.remove(id) != null) {
            Minecraft.told("textures", "released " + id);
        }
    }
}
