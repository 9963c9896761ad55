/*
 * Stand-in for Minecraft's ItemStack: one item, held through its registry holder.
 */
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public class ItemStack {
    private final Holder<Item> holder;

    public ItemStack(Holder<Item> holder) {
        this.holder = holder;
    }

    public Item getItem() {
        return holder.value();
    }

    public boolean is(Item item) {
        return holder.value() == item;
    }
}
