/*
 * Stand-in for Minecraft's built-in registries: the item registry, by id.
 */
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final ItemRegistry ITEM = new ItemRegistry();

    private BuiltInRegistries() {
    }

    public static final class ItemRegistry {
        private final Map<Identifier, Item> items = new LinkedHashMap<>();

        public Item register(Item item) {
            items.put(item.id(), item);
            return item;
        }

        public Optional<Item> getOptional(Identifier id) {
            return Optional.ofNullable(items.get(id));
        }

        public Identifier getKey(Item item) {
            return item.id();
        }

        /**
         * Builds a new holder with only item_model on each call; Minecraft returns the item's
         * registered holder.
         */
        public Holder<Item> wrapAsHolder(Item item) {
            return new Holder.Direct<>(item, DataComponentMap.builder().set(DataComponents.ITEM_MODEL, item.id()).build());
        }
    }
}
