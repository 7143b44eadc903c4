// Stand-in for the game's data component types used on item stacks.
package net.minecraft.core.component;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");
    public static final DataComponentType<DyeColor> DYE = new DataComponentType<>("dye");

    private DataComponents() {}
}
