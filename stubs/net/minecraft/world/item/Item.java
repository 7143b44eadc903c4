// Stand-in for the game's item.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final Properties properties;

    public Item(Properties properties) { this.properties = properties; }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    /**
     * This is never true here. The game shows the glint for enchanted stacks.
     */
    public boolean isFoil(ItemStack stack) { return false; }
    /**
     * Any item made with pickaxe() counts as right for every block that needs a tool. The game
     * checks the item's tool rules against the block.
     */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return properties.pickaxe && state.requiresCorrectToolForDrops(); }
    public Map<DataComponentType<?>, Object> components() { return properties.components; }

    public String getDescriptionId() {
        var id = properties.id.identifier();
        return (properties.blockPrefix ? "block." : "item.") + id.getNamespace() + "." + id.getPath();
    }
    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }
    @Override public Item asItem() { return this; }
    @Override public String toString() { return properties.id == null ? "Item" : properties.id.identifier().toString(); }

    public static class Properties {
        ResourceKey<Item> id;
        int maxStackSize = 64;
        boolean blockPrefix;
        boolean pickaxe;
        final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties stacksTo(int size) { maxStackSize = size; return this; }
        public Properties useBlockDescriptionPrefix() { blockPrefix = true; return this; }
        public Properties pickaxe() { pickaxe = true; maxStackSize = 1; return this; }
        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
    }
}
