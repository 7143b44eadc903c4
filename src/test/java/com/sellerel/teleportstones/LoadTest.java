/*
 * Starts the shared test world once before any test, then checks what loading the mod leaves
 * behind. One test reads the block, item, feature and block-entity-type registries, looks for the
 * JSON config file, and sends one packet to show the network channel was built. The other test
 * walks every creative tab and requires the mod's items to appear only in the functional blocks
 * tab, in a fixed order.
 */
package com.sellerel.teleportstones;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.loading.FMLPaths;

/** Jobs 1 and 2: what the host holds once it has loaded the mod and posted its events. */
class LoadTest {
    /**
     * The seven stone styles in the order the tab test expects them to lead the functional blocks
     * tab.
     */
    private static final List<String> STONES = List.of("teleport_stone", "verdant_teleport_stone", "sandy_teleport_stone",
            "deepslate_teleport_stone", "infernal_teleport_stone", "end_teleport_stone", "frost_teleport_stone");

    /**
     * Runs once before both tests, so the registries and creative tabs the tests read are already
     * filled.
     */
    @BeforeAll
    static void load() { TestWorld.start(); }

    @Test
    void registriesHoldTheBlocksItemsFeatureAndBlockEntityType() {
        for (String path : STONES) {
            Block block = BuiltInRegistries.BLOCK.getValue(TeleportStones.id(path));
            assertTrue(block instanceof StoneBlock, path);
            // The cast throws if a stone's item is not a BlockItem, so the test fails before its
            // item is even compared with its block.
            assertEquals(block, ((BlockItem) BuiltInRegistries.ITEM.getValue(TeleportStones.id(path))).getBlock(), path + " item places its own block");
            // One block entity type has to accept the default state of every stone style, and of
            // the warp plate below.
            assertTrue(TeleportStones.STONE_ENTITY.isValid(block.defaultBlockState()), path);
        }
        Block plate = BuiltInRegistries.BLOCK.getValue(TeleportStones.id("warp_plate"));
        assertTrue(plate instanceof WarpPlateBlock);
        assertTrue(TeleportStones.STONE_ENTITY.isValid(plate.defaultBlockState()));
        assertEquals(plate, ((BlockItem) BuiltInRegistries.ITEM.getValue(TeleportStones.id("warp_plate"))).getBlock());
        for (String path : List.of("resonance_core", "travel_crystal", "warp_scroll", "return_scroll", "bound_scroll"))
            assertNotNull(BuiltInRegistries.ITEM.getValue(TeleportStones.id(path)), path);
        // The count must be exact: 7 stones + 5 items + the warp plate = 13, so any extra or
        // missing registered item fails here.
        assertEquals(13, BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(TeleportStones.MOD_ID)).count());
        assertTrue(BuiltInRegistries.FEATURE.getValue(TeleportStones.id("natural_stone")) instanceof NaturalStoneFeature);
        assertEquals(TeleportStones.STONE_ENTITY, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(TeleportStones.id("teleport_stone")));
        assertTrue(Files.exists(FMLPaths.CONFIGDIR.get().resolve("teleportstones.json")));
        // A packet sent through the channel must not throw, which shows the channel exists after
        // loading.
        assertDoesNotThrow(() -> ForgeNetwork.sendToServer(new StonePayloads.CycleSort(UUID.randomUUID())), "the channel is built");
    }

    @Test
    void onlyTheFunctionalBlocksTabListsTheItemsInTheCodesOrder() {
        List<String> expected = new java.util.ArrayList<>(STONES);
        // The expected order is the seven stones, then the five items, with the warp plate last.
        expected.addAll(List.of("resonance_core", "travel_crystal", "warp_scroll", "return_scroll", "bound_scroll", "warp_plate"));
        for (var key : CreativeModeTabs.ALL) {
            List<String> listed = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(key.identifier()).getDisplayItems().stream()
                    .map(ItemStack::getItem).map(BuiltInRegistries.ITEM::getKey)
                    .filter(id -> id.getNamespace().equals(TeleportStones.MOD_ID)).map(id -> id.getPath()).toList();
            // Every tab other than functional blocks must list none of the mod's items.
            assertEquals(key == CreativeModeTabs.FUNCTIONAL_BLOCKS ? expected : List.of(), listed, key.identifier().toString());
        }
    }
}
