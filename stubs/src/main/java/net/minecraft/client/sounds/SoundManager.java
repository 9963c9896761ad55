/*
 * Stand-in for Minecraft's SoundManager: records the volume each sound category is refreshed to.
 */
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    public void refreshCategoryVolume(SoundSource source) {
        Minecraft.told("sound", source.getName() + " volume " + Minecraft.getInstance().options.getSoundSourceOptionInstance(source).get());
    }
}
