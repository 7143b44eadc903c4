// Stand-in for the game's dye item: carries its colour as a component.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;

public class DyeItem extends Item {
    public DyeItem(DyeColor color, Properties properties) { super(properties.component(DataComponents.DYE, color)); }
}
