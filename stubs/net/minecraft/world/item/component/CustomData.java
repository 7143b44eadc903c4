// Stand-in for the game's custom data component: a tag kept on an item stack.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }
    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }
    public CompoundTag copyTag() { return tag.copy(); }

    /** Edits a copy of the stack's tag and stores it back. */
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> editor) {
        CompoundTag tag = stack.getOrDefault(type, EMPTY).copyTag();
        editor.accept(tag);
        stack.set(type, new CustomData(tag));
    }
}
