// Stand-in for the game's item stack: an item, a count and component values.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item.asItem(); this.count = count; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void shrink(int n) { count -= n; }
    /**
     * Only the item decides here. The game first checks the stack's glint override component.
     */
    public boolean isFoil() { return item.isFoil(this); }

    /** Used up, unless by a player in creative. */
    public void consume(int n, LivingEntity entity) { if (!(entity instanceof Player player && player.isCreative())) shrink(n); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) (components.containsKey(type) ? components.get(type) : item.components().get(type)); }
    public <T> T getOrDefault(DataComponentType<T> type, T fallback) { T value = get(type); return value == null ? fallback : value; }
    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }

    public ItemStack copy() { ItemStack copy = new ItemStack(item, count); copy.components.putAll(components); return copy; }
    @Override public String toString() { return count + " " + item; }
}
