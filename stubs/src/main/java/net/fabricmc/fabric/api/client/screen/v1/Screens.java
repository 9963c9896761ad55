/*
 * Stand-in for Fabric API's Screens: a screen's widgets as a list whose add puts the widget on
 * that screen.
 */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.AbstractList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public final class Screens {
    private Screens() {
    }

    public static List<AbstractWidget> getWidgets(Screen screen) {
        return new AbstractList<>() {
            @Override
            public AbstractWidget get(int index) {
                return screen.widgets().get(index);
            }

            @Override
            public int size() {
                return screen.widgets().size();
            }

            @Override
            public void add(int index, AbstractWidget widget) {
                screen.addRenderableWidget(widget);
            }
        };
    }
}
