// Stand-in for the game's built-in registries, filled by the game and by the mods' registry events.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;

public final class BuiltInRegistries {
    public static final RegistryAccess ACCESS = new RegistryAccess();
    /**
     * Nothing freezes these registries in this stub, so registering works at any time; the game's
     * registries throw once frozen.
     */
    public static final Registry<Block> BLOCK = ACCESS.add(new Registry<>(Registries.BLOCK));
    public static final Registry<Item> ITEM = ACCESS.add(new Registry<>(Registries.ITEM));
    public static final Registry<Feature<?>> FEATURE = ACCESS.add(new Registry<>(Registries.FEATURE));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = ACCESS.add(new Registry<>(Registries.BLOCK_ENTITY_TYPE));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = ACCESS.add(new Registry<>(Registries.CREATIVE_MODE_TAB));

    private BuiltInRegistries() {}
}
