// Stand-in for the game's start-up: the game's own blocks and items, then the mods loaded and their registry and creative-tab events.
package net.minecraft.server;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.RegisterEvent;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        Blocks.AIR.getClass();
        Items.AIR.getClass();
        ModLoader.load();
        // Blocks before items, items before block-entity types.
        for (Registry<?> registry : List.<Registry<?>>of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.FEATURE, BuiltInRegistries.BLOCK_ENTITY_TYPE))
            ModLoader.postModBusEvent(new RegisterEvent(registry.key(), registry));
        for (var key : CreativeModeTabs.ALL) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(key.identifier());
            tab.getDisplayItems().addAll(BuildCreativeModeTabContentsEvent.BUS.post(new BuildCreativeModeTabContentsEvent(key)).getEntries());
        }
    }
}
