/*
 * Stand-in for Minecraft's Screen: init lays the screen out at the scaled size and then fires
 * ScreenEvents.AFTER_INIT; widgets added are drawn and take clicks in order; typed characters and
 * keys go to the focused widget, Tab moves the focus and Escape calls onClose.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        children.clear();
        focused = null;
        init();
        ScreenEvents.AFTER_INIT.callbacks().forEach(callback -> callback.afterInit(minecraft, this, width, height));
    }

    protected void init() {
    }

    public <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    public List<AbstractWidget> widgets() {
        return children.stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast).toList();
    }

    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    private void setFocused(GuiEventListener listener) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = listener;
        if (listener != null) {
            listener.setFocused(true);
        }
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (Renderable renderable : List.copyOf(renderables)) {
            renderable.extractRenderState(graphics, mouseX, mouseY, delta);
        }
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(event, doubleClick)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    public boolean keyPressed(int key) {
        // Escape always closes here; Minecraft first asks shouldCloseOnEsc, which a screen may
        // turn off.
        if (key == GuiEventListener.KEY_ESCAPE) {
            onClose();
            return true;
        }
        // Tab is handled before the focused widget sees it, and it steps forward in the order
        // widgets were added, wrapping round; Minecraft's focus navigation moves only when the
        // widget leaves Tab unused, and Shift+Tab goes back.
        if (key == GuiEventListener.KEY_TAB && !children.isEmpty()) {
            setFocused(children.get((children.indexOf(focused) + 1) % children.size()));
            return true;
        }
        return focused != null && focused.keyPressed(key);
    }
}
