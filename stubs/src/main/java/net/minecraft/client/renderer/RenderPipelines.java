/*
 * Stand-in for Minecraft's RenderPipelines: names the pipeline a texture is drawn with.
 */
package net.minecraft.client.renderer;

public final class RenderPipelines {
    public static final String GUI_TEXTURED = "gui_textured";

    private RenderPipelines() {
    }
}
