// Stand-in for the game's items: a few plain items, the dyes, a pickaxe and one block item per game block.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item.Properties().pickaxe());
    public static final Item ENDER_EYE = register("ender_eye", new Item.Properties());
    public static final Item ENDER_PEARL = register("ender_pearl", new Item.Properties().stacksTo(16));
    public static final Item COMPASS = register("compass", new Item.Properties());
    public static final Item COMPARATOR = register("comparator", new Item.Properties());
    public static final Item NAME_TAG = register("name_tag", new Item.Properties());
    public static final Item SPYGLASS = register("spyglass", new Item.Properties().stacksTo(1));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item.Properties());
    public static final Map<DyeColor, Item> DYES = new EnumMap<>(DyeColor.class);

    static {
        for (DyeColor color : DyeColor.values()) {
            String path = color.getName() + "_dye";
            DYES.put(color, BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), new DyeItem(color, properties(path))).value());
        }
        Block air = Blocks.AIR;
        // Every registered block except air gets a block item here. In the game some blocks, such
        // as water and fire, have none.
        for (var holder : BuiltInRegistries.BLOCK.holders()) {
            Block block = holder.value();
            if (block == air) continue;
            String path = holder.key().identifier().getPath();
            BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), new BlockItem(block, properties(path).useBlockDescriptionPrefix()));
        }
    }

    private Items() {}

    private static Item.Properties properties(String path) { return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path))); }
    private static Item register(String path, Item.Properties properties) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(path), new Item(properties.setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path))))).value();
    }
}
