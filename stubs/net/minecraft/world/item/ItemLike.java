// Stand-in for the game's item-like: anything with an item form.
package net.minecraft.world.item;

public interface ItemLike {
    Item asItem();
}
