/*
 * Checks how preset icons are drawn: a preset's icon.png becomes a registered texture, a broken
 * file falls back to an item, and an unusable item id falls back to paper. setUp creates preset
 * pic with no icon yet. Each test writes icon.png, calls reloadAll to pick it up, and reads back
 * the draw list and the client's log.
 */
package com.zenravia.presetloader.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenravia.presetloader.TestGame;
import com.zenravia.presetloader.config.PresetStorage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresetIconManagerTest {
    @TempDir
    Path dir;
    Minecraft client;
    Path icon;

    @BeforeEach
    void setUp() throws IOException {
        client = TestGame.client(dir);
        icon = TestGame.preset("pic", "Pic", false).resolve("icon.png");
    }

    private List<String> drawPic() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Draws at 10,20 in a 24 px box, with stone as the fallback item.
        PresetIconManager.drawIcon(graphics, PresetStorage.findPresetById("pic"), "minecraft:stone", 10, 20, 24);
        return graphics.lines();
    }

    private void writePng(int size) throws IOException {
        // A blank square ARGB image; only its size matters here.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", icon.toFile());
    }

    @Test
    void iconPngIsDrawnAsATextureAndReloadedWhenReplaced() throws IOException {
        writePng(16);
        PresetIconManager.reloadAll();
        // A 16 px image is still drawn at the 24 px box size.
        assertEquals(List.of("texture presetloader:preset_icon/pic at 10,20 24x24"), drawPic());

        writePng(32);
        // Reloading after the file changes registers the 32 px image under the same id and
        // releases the old texture.
        PresetIconManager.reloadAll();
        assertTrue(client.systemLog.contains("[host] textures: registered presetloader:preset_icon/pic (presetloader_icon_pic 32x32)"));
        assertTrue(client.systemLog.contains("[host] textures: released presetloader:preset_icon/pic"));
    }

    @Test
    void presetsWhoseIdsDifferOnlyInCaseKeepTheirOwnTextures() throws IOException {
        writePng(16);
        // Preset Pic reuses pic's image; the two ids differ only in case.
        Files.copy(icon, TestGame.preset("Pic", "Pic", false).resolve("icon.png"));
        PresetIconManager.reloadAll();
        // Releasing Pic must leave pic's texture registered and drawable.
        PresetIconManager.releaseIcon("Pic");
        assertEquals(List.of("texture presetloader:preset_icon/pic at 10,20 24x24"), drawPic());
        assertFalse(client.systemLog.contains("[host] textures: released presetloader:preset_icon/pic"));
    }

    @Test
    void aFileThatIsNotAPngFallsBackToTheItemIcon() throws IOException {
        Files.writeString(icon, "not an image");
        PresetIconManager.reloadAll();
        // The 4 px offset from 10,20 fits a 16 px item centred in the 24 px box.
        assertEquals(List.of("item minecraft:stone at 14,24"), drawPic());
    }

    @Test
    void blankUnknownAndAirItemIdsFallBackToPaper() {
        // Null, blank, unknown, malformed and air ids each resolve to paper.
        for (String id : new String[] {null, " ", "minecraft:nope", "Bad Id!", "minecraft:air"}) {
            assertTrue(PresetIconManager.resolveItemStack(id).is(Items.PAPER), String.valueOf(id));
        }
        // Surrounding spaces are trimmed before the lookup.
        assertTrue(PresetIconManager.resolveItemStack(" minecraft:feather ").is(Items.FEATHER));
    }
}
