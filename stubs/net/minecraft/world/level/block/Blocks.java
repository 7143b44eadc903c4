// Stand-in for the game's blocks, each of a plain kind: air, fluid, plant, fire or a (full or shaped) solid block.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.Shapes;

public final class Blocks {
    public static final Block AIR = register("air", Properties.of().air());
    public static final Block STONE = stone("stone", MapColor.STONE);
    public static final Block STONE_BRICKS = stone("stone_bricks", MapColor.STONE);
    public static final Block MOSSY_STONE_BRICKS = stone("mossy_stone_bricks", MapColor.STONE);
    public static final Block CHISELED_STONE_BRICKS = stone("chiseled_stone_bricks", MapColor.STONE);
    public static final Block DEEPSLATE_BRICKS = stone("deepslate_bricks", MapColor.DEEPSLATE);
    public static final Block POLISHED_DEEPSLATE = stone("polished_deepslate", MapColor.DEEPSLATE);
    public static final Block CHISELED_DEEPSLATE = stone("chiseled_deepslate", MapColor.DEEPSLATE);
    public static final Block SANDSTONE = stone("sandstone", MapColor.SAND);
    public static final Block CUT_SANDSTONE = stone("cut_sandstone", MapColor.SAND);
    public static final Block SMOOTH_SANDSTONE = stone("smooth_sandstone", MapColor.SAND);
    public static final Block CHISELED_SANDSTONE = stone("chiseled_sandstone", MapColor.SAND);
    public static final Block POLISHED_BLACKSTONE = stone("polished_blackstone", MapColor.BLACK);
    public static final Block POLISHED_BLACKSTONE_BRICKS = stone("polished_blackstone_bricks", MapColor.BLACK);
    public static final Block GILDED_BLACKSTONE = stone("gilded_blackstone", MapColor.BLACK);
    public static final Block END_STONE = stone("end_stone", MapColor.END);
    public static final Block END_STONE_BRICKS = stone("end_stone_bricks", MapColor.END);
    public static final Block PURPUR_BLOCK = stone("purpur_block", MapColor.PURPLE);
    public static final Block QUARTZ_BRICKS = stone("quartz_bricks", MapColor.QUARTZ);
    public static final Block NETHERRACK = stone("netherrack", MapColor.NETHER);
    public static final Block MAGMA_BLOCK = stone("magma_block", MapColor.NETHER);
    public static final Block DIAMOND_BLOCK = stone("diamond_block", MapColor.DIAMOND);
    public static final Block PACKED_ICE = register("packed_ice", Properties.of().mapColor(MapColor.ICE));
    public static final Block ICE = register("ice", Properties.of().mapColor(MapColor.ICE));
    public static final Block SNOW_BLOCK = register("snow_block", Properties.of().mapColor(MapColor.SNOW));
    public static final Block SAND = register("sand", Properties.of().mapColor(MapColor.SAND));
    public static final Block RED_SAND = register("red_sand", Properties.of().mapColor(MapColor.FIRE));
    public static final Block GRASS_BLOCK = register("grass_block", Properties.of().mapColor(MapColor.GRASS));
    public static final Block DIRT = register("dirt", Properties.of().mapColor(MapColor.GRASS));
    public static final Block WATER = register("water", Properties.of().liquid(FluidState.WATER).mapColor(MapColor.WATER));
    public static final Block LAVA = register("lava", Properties.of().liquid(FluidState.LAVA).mapColor(MapColor.FIRE).lightLevel(state -> 15));
    /**
     * Fire gives light 0 here, unlike the game, where fire emits light 15.
     */
    public static final Block FIRE = register("fire", Properties.of().replaceable().noCollision().shape(Shapes.empty()).mapColor(MapColor.FIRE));
    public static final Block SOUL_FIRE = register("soul_fire", Properties.of().replaceable().noCollision().shape(Shapes.empty()).mapColor(MapColor.FIRE));
    public static final Block SHORT_GRASS = register("short_grass", Properties.of().replaceable().noCollision().shape(Shapes.empty()).mapColor(MapColor.PLANT));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", Properties.of().noCollision().shape(Shapes.empty()).mapColor(MapColor.PLANT));
    public static final Block WITHER_ROSE = register("wither_rose", Properties.of().noCollision().shape(Shapes.empty()).mapColor(MapColor.PLANT));
    public static final Block CACTUS = register("cactus", Properties.of().shape(Block.box(1, 0, 1, 15, 16, 15)).mapColor(MapColor.PLANT));
    public static final Block CAMPFIRE = register("campfire", Properties.of().shape(Block.box(0, 0, 0, 16, 7, 16)).mapColor(MapColor.FIRE));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", Properties.of().shape(Block.box(0, 0, 0, 16, 7, 16)).mapColor(MapColor.FIRE));
    public static final Block POWDER_SNOW = register("powder_snow", Properties.of().noCollision().mapColor(MapColor.SNOW));

    private Blocks() {}

    /**
     * Calls no strength(), so every block here keeps hardness and resistance 0. In the game, stone
     * has hardness 1.5, for example.
     */
    private static Block stone(String path, MapColor color) { return register(path, Properties.of().mapColor(color).requiresCorrectToolForDrops()); }
    private static Block register(String path, Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(path);
        // Each block is a plain Block with no state properties, unlike the game's own block
        // classes. So water has no level, the campfire has no lit or facing, and the grass block
        // has no snowy.
        return BuiltInRegistries.BLOCK.register(id, new Block(properties.setId(ResourceKey.create(Registries.BLOCK, id)))).value();
    }
}
