/*
 * Stand-in for Minecraft's Items: a few registered items.
 */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    /**
     * Only six items are registered here, unlike Minecraft's full Items list.
     */
    public static final Item AIR = register("air");
    public static final Item PAPER = register("paper");
    public static final Item BARRIER = register("barrier");
    public static final Item FEATHER = register("feather");
    public static final Item STONE = register("stone");
    public static final Item DIAMOND = register("diamond");

    private Items() {
    }

    private static Item register(String path) {
        return BuiltInRegistries.ITEM.register(new Item(Identifier.fromNamespaceAndPath("minecraft", path)));
    }
}
