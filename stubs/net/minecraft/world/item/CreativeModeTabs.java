// Stand-in for the game's creative tabs.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = register("building_blocks");
    public static final ResourceKey<CreativeModeTab> FUNCTIONAL_BLOCKS = register("functional_blocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = register("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = register("ingredients");
    /**
     * Only four tabs exist here. The game has more, such as combat and food.
     */
    public static final List<ResourceKey<CreativeModeTab>> ALL = List.of(BUILDING_BLOCKS, FUNCTIONAL_BLOCKS, TOOLS_AND_UTILITIES, INGREDIENTS);

    private CreativeModeTabs() {}

    private static ResourceKey<CreativeModeTab> register(String path) {
        BuiltInRegistries.CREATIVE_MODE_TAB.register(Identifier.withDefaultNamespace(path), new CreativeModeTab());
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(path));
    }
}
