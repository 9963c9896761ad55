/*
 * Stand-in for Minecraft's ContainerObjectSelectionList: a scrollable column of rows itemHeight
 * high from the list's top, each getRowWidth wide and centred, whose content box leaves 4 px
 * between rows. Rows in view are drawn; a click goes to the row under the pointer, which passes
 * it to its children.
 */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class ContainerObjectSelectionList<E extends ContainerObjectSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;

    protected ContainerObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    protected void clearEntries() {
        entries.clear();
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public double scrollAmount() {
        return scrollAmount;
    }

    /**
     * The list scrolls only through this call here; Minecraft's list also scrolls with the mouse
     * wheel and a dragged scrollbar.
     */
    public void setScrollAmount(double amount) {
        scrollAmount = Math.clamp(amount, 0, Math.max(0, entries.size() * itemHeight + 4 - height));
    }

    public int getRowWidth() {
        return 220;
    }

    private boolean place(int index) {
        int top = y + 4 - (int) scrollAmount + index * itemHeight;
        entries.get(index).setBounds(x + width / 2 - getRowWidth() / 2, top, getRowWidth(), itemHeight - 4);
        // Only rows lying wholly inside the list count as shown, so a row cut by the top or bottom
        // edge is neither drawn nor clickable; Minecraft draws such rows clipped to the list and
        // lets them take clicks.
        return top >= y && top + itemHeight - 4 <= y + height;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.widget(this, "list", " of " + entries.size() + " rows");
        for (int i = 0; i < entries.size(); i++) {
            if (place(i)) {
                E entry = entries.get(i);
                entry.extractContent(graphics, mouseX, mouseY, entry.isMouseOver(mouseX, mouseY), delta);
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y())) {
            return false;
        }
        for (int i = 0; i < entries.size(); i++) {
            if (place(i) && entries.get(i).isMouseOver(event.x(), event.y())) {
                return entries.get(i).mouseClicked(event, doubleClick);
            }
        }
        return false;
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        private int contentX;
        private int contentY;
        private int contentWidth;
        private int contentHeight;

        void setBounds(int x, int y, int width, int height) {
            contentX = x;
            contentY = y;
            contentWidth = width;
            contentHeight = height;
        }

        public int getContentX() {
            return contentX;
        }

        public int getContentY() {
            return contentY;
        }

        public int getContentWidth() {
            return contentWidth;
        }

        public int getContentHeight() {
            return contentHeight;
        }

        boolean isMouseOver(double mouseX, double mouseY) {
            return mouseX >= contentX && mouseY >= contentY && mouseX < contentX + contentWidth && mouseY < contentY + contentHeight;
        }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta);

        public abstract List<? extends GuiEventListener> children();

        public abstract List<? extends NarratableEntry> narratables();

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            for (GuiEventListener child : children()) {
                if (child.mouseClicked(event, doubleClick)) {
                    return true;
                }
            }
            return false;
        }
    }
}
