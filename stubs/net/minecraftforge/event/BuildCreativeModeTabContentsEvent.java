// Stand-in for Forge's creative tab contents event: collects the stacks mods add to one tab, in order.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class BuildCreativeModeTabContentsEvent {
    public static final EventBus<BuildCreativeModeTabContentsEvent> BUS = new EventBus<>();
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) { this.tabKey = tabKey; }

    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }

    public void accept(ItemLike item) { accept(new ItemStack(item)); }

    /**
     * No tab visibility here; the game's item-only accept files stacks under parent and search
     * tabs.
     */
    public void accept(ItemStack stack) { entries.add(stack); }

    public List<ItemStack> getEntries() { return Collections.unmodifiableList(entries); }
}
