/*
 * Registers the mod's content and handles its events. register fills the static fields inside
 * RegisterEvent callbacks: the base stone, six styled stones and the warp plate as blocks, then
 * their items and the other items, the natural stone feature, and a block entity type built from
 * the blocks already created. Items and the block entity type read STONE, STONE_STYLES and
 * WARP_PLATE, so the block callback must have run first, and those fields stay null until it does.
 * The other handlers fill the creative tab, add commands, veto breaking protected stones and
 * plates, and hook server start and stop.
 */
package com.sellerel.teleportstones;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TeleportStones {
    public static final String MOD_ID = "teleportstones";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * A LinkedHashMap keeps registration order, so items and the creative tab list styles in the
     * order registered.
     */
    public static final Map<String, StoneBlock> STONE_STYLES = new LinkedHashMap<>();
    public static StoneBlock STONE;
    public static Item RESONANCE_CORE;
    public static Item TRAVEL_CRYSTAL;
    public static Item WARP_SCROLL;
    public static Item RETURN_SCROLL;
    public static Item BOUND_SCROLL;
    public static WarpPlateBlock WARP_PLATE;
    public static Feature<NaturalStoneFeatureConfig> NATURAL_STONE;
    public static BlockEntityType<StoneBlockEntity> STONE_ENTITY;
    public static final ResourceKey<PlacedFeature> NATURAL_STONE_PLACED = ResourceKey.create(Registries.PLACED_FEATURE, id("natural_stone"));
    public static final ResourceKey<PlacedFeature> VILLAGE_STONE_PLACED = ResourceKey.create(Registries.PLACED_FEATURE, id("village_stone"));

    private TeleportStones() {}
    public static Identifier id(String path) { return Identifier.fromNamespaceAndPath(MOD_ID, path); }
    public static Identifier idVanilla(String path) { return Identifier.fromNamespaceAndPath("minecraft", path); }

    public static void register(RegisterEvent event) {
        event.register(Registries.BLOCK, helper -> {
            // The base stone is kept out of STONE_STYLES, so every place that lists all stones
            // adds STONE on its own.
            STONE = createStone("teleport_stone", Blocks.STONE_BRICKS);
            helper.register(id("teleport_stone"), STONE);
            registerStyle(helper, "verdant_teleport_stone", Blocks.MOSSY_STONE_BRICKS);
            registerStyle(helper, "sandy_teleport_stone", Blocks.SANDSTONE);
            registerStyle(helper, "deepslate_teleport_stone", Blocks.DEEPSLATE_BRICKS);
            registerStyle(helper, "infernal_teleport_stone", Blocks.POLISHED_BLACKSTONE_BRICKS);
            registerStyle(helper, "end_teleport_stone", Blocks.END_STONE_BRICKS);
            registerStyle(helper, "frost_teleport_stone", Blocks.PACKED_ICE);
            ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id("warp_plate"));
            // The plate copies polished blackstone with hardness 4, blast resistance 1200 and
            // light level 7.
            WARP_PLATE = new WarpPlateBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.POLISHED_BLACKSTONE)
                    .strength(4.0F, 1200.0F).lightLevel(state -> 7).noOcclusion().setId(key));
            helper.register(id("warp_plate"), WARP_PLATE);
        });
        event.register(Registries.ITEM, helper -> {
            helper.register(id("teleport_stone"), blockItem("teleport_stone", STONE));
            STONE_STYLES.forEach((path, block) -> helper.register(id(path), blockItem(path, block)));
            RESONANCE_CORE = new Item(properties("resonance_core").stacksTo(16));
            TRAVEL_CRYSTAL = new TravelCrystalItem(properties("travel_crystal").stacksTo(1));
            WARP_SCROLL = new WarpScrollItem(properties("warp_scroll").stacksTo(16));
            RETURN_SCROLL = new ReturnScrollItem(properties("return_scroll").stacksTo(16));
            BOUND_SCROLL = new BoundScrollItem(properties("bound_scroll").stacksTo(1));
            helper.register(id("resonance_core"), RESONANCE_CORE);
            helper.register(id("travel_crystal"), TRAVEL_CRYSTAL);
            helper.register(id("warp_scroll"), WARP_SCROLL);
            helper.register(id("return_scroll"), RETURN_SCROLL);
            helper.register(id("bound_scroll"), BOUND_SCROLL);
            helper.register(id("warp_plate"), blockItem("warp_plate", WARP_PLATE));
        });
        event.register(Registries.FEATURE, helper -> {
            NATURAL_STONE = new NaturalStoneFeature(NaturalStoneFeatureConfig.CODEC);
            helper.register(id("natural_stone"), NATURAL_STONE);
        });
        event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
            // allStoneBlocks also includes the warp plate, so this one block entity type is valid
            // on plates as well as stones.
            STONE_ENTITY = new BlockEntityType<>(StoneBlockEntity::new, Set.of(allStoneBlocks()));
            helper.register(id("teleport_stone"), STONE_ENTITY);
        });
    }

    public static void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        // Only the functional blocks tab receives these entries.
        if (event.getTabKey() != CreativeModeTabs.FUNCTIONAL_BLOCKS) return;
        event.accept(STONE); STONE_STYLES.values().forEach(event::accept);
        event.accept(RESONANCE_CORE); event.accept(TRAVEL_CRYSTAL); event.accept(WARP_SCROLL);
        event.accept(RETURN_SCROLL); event.accept(BOUND_SCROLL); event.accept(WARP_PLATE);
    }

    public static void registerCommands(RegisterCommandsEvent event) {
        // Admin commands go on the same dispatcher first; the invite, accept and leave subcommands
        // each need a player source, since getPlayerOrException throws for any other source.
        AdminCommands.register(event.getDispatcher());
        event.getDispatcher().register(Commands.literal("teleportstones")
                .then(Commands.literal("invite").then(Commands.argument("player", EntityArgument.player())
                        .executes(context -> GroupTravelService.invite(context.getSource().getPlayerOrException(),
                                EntityArgument.getPlayer(context, "player")))))
                .then(Commands.literal("accept").then(Commands.argument("leader", EntityArgument.player())
                        .executes(context -> GroupTravelService.accept(context.getSource().getPlayerOrException(),
                                EntityArgument.getPlayer(context, "leader")))))
                .then(Commands.literal("leave").executes(context ->
                        GroupTravelService.leave(context.getSource().getPlayerOrException()))));
    }

    public static void protectStone(BlockEvent.BreakEvent event) {
        // Breaks without a server player are not checked.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (!StoneBlock.isStone(event.getState()) && !event.getState().is(WARP_PLATE)) return;
        // For a stone, basePos maps the broken block to its base position before the block entity
        // lookup; a warp plate is looked up at its own position.
        BlockPos pos = StoneBlock.isStone(event.getState()) ? StoneBlock.basePos(event.getPos(), event.getState()) : event.getPos();
        // The break is denied only when a StoneBlockEntity is found and TravelService.mayBreak
        // refuses the player.
        if (event.getLevel().getBlockEntity(pos) instanceof StoneBlockEntity stone && !TravelService.mayBreak(player, stone)) {
            event.setResult(Result.DENY);
        }
    }

    public static void serverStarting(ServerStartingEvent event) { VillageStonePools.inject(event.getServer()); }
    public static void serverStopped(ServerStoppedEvent event) { TravelService.clear(); }

    private static StoneBlock createStone(String path, Block material) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id(path));
        // Stones get hardness 3.5 and blast resistance 3,600,000; blocks with SEGMENT 1 give light
        // 11 and others 6, and PushReaction.BLOCK stops pistons from moving them.
        return new StoneBlock(BlockBehaviour.Properties.ofFullCopy(material).strength(3.5F, 3_600_000.0F)
                .lightLevel(state -> state.getValue(StoneBlock.SEGMENT) == 1 ? 11 : 6).noOcclusion()
                .pushReaction(PushReaction.BLOCK).setId(key));
    }

    private static void registerStyle(RegisterEvent.RegisterHelper<Block> helper, String path, Block material) {
        StoneBlock block = createStone(path, material);
        // The style goes into STONE_STYLES here, which the item and block entity callbacks then
        // read.
        STONE_STYLES.put(path, block); helper.register(id(path), block);
    }
    private static Item.Properties properties(String path) {
        // setId ties the properties to the item's registry key under this mod's namespace.
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id(path)));
    }
    private static BlockItem blockItem(String path, Block block) {
        // useBlockDescriptionPrefix makes the item use the block's translation key.
        return new BlockItem(block, properties(path).useBlockDescriptionPrefix());
    }
    /**
     * Order is base stone, then styles in registration order, then the warp plate.
     */
    private static Block[] allStoneBlocks() {
        List<Block> blocks = new ArrayList<>();
        blocks.add(STONE); blocks.addAll(STONE_STYLES.values()); blocks.add(WARP_PLATE);
        return blocks.toArray(Block[]::new);
    }
}
