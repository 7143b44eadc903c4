/*
 * Exercises the two world-generation features and the village pools. Each test lays a flat floor
 * in one chunk, runs the natural or village stone feature there, and scans the layer above the
 * floor for the tower's base. From that base it reads the style, segments and plaza, and one test
 * goes on to the registry entry made when a player first uses the stone. Config-toggle tests
 * change the shared TeleportConfig and put the values back in finally blocks. The pool tests build
 * a fresh server and compare each houses pool before and after it starts.
 */
package com.sellerel.teleportstones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Jobs 22 and 23: the natural_stone placed feature as world generation places it in a chunk; the village house pools at server start. */
class NaturalAndVillageStonesTest {
    /**
     * The village types whose houses pools are looked up as "village/<type>/houses".
     */
    private static final List<String> VILLAGES = List.of("plains", "desert", "savanna", "snowy", "taiga");
    /**
     * JUnit makes a new instance for each test, so this field calls TestWorld.start once per test.
     */
    private final MinecraftServer server = TestWorld.start();
    private final ServerLevel overworld = server.overworld();

    @Test
    void generatedTowerOnPlazaBecomesAncientPublicStoneWhenUsed() {
        // Lays grass over chunk (2, 3) at y 63, which is x 32..47 and z 48..63.
        ground(overworld, 2, 3, 63, Blocks.GRASS_BLOCK);
        PlacedFeature natural = placed(TeleportStones.NATURAL_STONE_PLACED);
        RandomSource random = RandomSource.create(0);
        // Each attempt can fail its placement rules, so the loop keeps trying with the same
        // advancing random. It gives up after 1000 failed attempts, and the assert fails the test.
        for (int i = 0; !natural.place(overworld, random, new BlockPos(32, 0, 48)); i++) assertTrue(i < 1000);
        // The tower is found at y 64, directly on the grass.
        BlockPos base = tower(overworld, 2, 3, 64);
        for (int y = 0; y < 3; y++) {
            assertEquals("verdant_teleport_stone", style(overworld, base.above(y)));
            // Segment values count up from the base: 0, 1, 2.
            assertEquals(y, overworld.getBlockState(base.above(y)).getValue(StoneBlock.SEGMENT));
        }
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) {
            // On the 5×5 plaza under the base, the four corners and the four edge midpoints are
            // runes, which makes 8 chiseled cells. The other 17 cells, including the one under the
            // base, are mossy.
            boolean rune = Math.abs(x) == 2 && Math.abs(z) == 2 || x == 0 && Math.abs(z) == 2 || z == 0 && Math.abs(x) == 2;
            assertEquals(rune ? Blocks.CHISELED_STONE_BRICKS : Blocks.MOSSY_STONE_BRICKS, overworld.getBlockState(base.offset(x, -1, z)).getBlock(), x + "," + z);
        }

        ServerPlayer player = server.getPlayerList().join("Finder", GameType.SURVIVAL);
        // The player stands three blocks east of the base.
        player.setPos(Vec3.atCenterOf(base.offset(3, 0, 0)));
        BlockPos top = base.above(2);
        // Clicks the top segment, yet the registry entry is then read through the base's block
        // entity.
        player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(top), Direction.UP, top, false));
        StoneRegistry.Stone stone = StoneRegistry.get(server).get(((StoneBlockEntity) overworld.getBlockEntity(base)).stoneId());
        // The generated name is built from the base's x and z.
        assertEquals("Ancient Overworld Stone " + base.getX() + ", " + base.getZ(), stone.name());
        assertEquals(StoneRegistry.Visibility.PUBLIC, stone.visibility());

        ServerPlayer other = server.getPlayerList().join("Other", GameType.SURVIVAL);
        other.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TeleportStones.TRAVEL_CRYSTAL));
        Minecraft client = Minecraft.getInstance();
        client.setPlayer(other);
        // Using the crystal opens the screen on the client bound to "Other". Its frame is
        // extracted and the screen and player are then cleared so no later test starts with them
        // bound.
        other.gameMode.useItem(InteractionHand.MAIN_HAND);
        GuiGraphicsExtractor frame = new GuiGraphicsExtractor(client.gui.width(), client.gui.height());
        client.screen.extractRenderState(frame, 0, 0, 0);
        client.setScreen(null);
        client.setPlayer(null);
        // The card cuts the name to its width.
        assertTrue(frame.texts.stream().anyMatch(text -> text.startsWith("Ancient Overworld Stone") && stone.name().startsWith(text)), frame.texts.toString());
    }

    @Test
    void styleFollowsDimensionFloorBiomeAndHeight() {
        // A sand floor in chunk (-2, -1) gives the sandy style.
        assertEquals("sandy_teleport_stone", build(overworld, -2, -1, 63, Blocks.SAND));
        // Makes chunk (5, 5), which is x and z 80..95, snowy plains, so its stone floor still
        // yields frost.
        for (int x = 80; x < 96; x++) for (int z = 80; z < 96; z++) overworld.setBiome(x, z, Biome.SNOWY_PLAINS);
        assertEquals("frost_teleport_stone", build(overworld, 5, 5, 63, Blocks.STONE));
        // A floor at y 30 gives deepslate and one at y 31 gives verdant, so the height cut lies
        // between these two floors.
        assertEquals("deepslate_teleport_stone", build(overworld, 7, 7, 30, Blocks.STONE));
        assertEquals("verdant_teleport_stone", build(overworld, 8, 8, 31, Blocks.STONE));
        // In the Nether the style is infernal.
        assertEquals("infernal_teleport_stone", build(server.getLevel(Level.NETHER), 0, 0, 50, Blocks.NETHERRACK));
    }

    @Test
    void nothingWithGenerationOffOrDimensionBlocked() {
        TeleportConfig config = TeleportConfig.get();
        // TeleportConfig.get() is shared with the other tests, so finally restores generation on
        // and removes the overworld from the blocked list even if an assert fails.
        try {
            config.naturalGeneration = false;
            assertEquals("none", build(overworld, 9, 9, 63, Blocks.STONE));
            config.naturalGeneration = true;
            config.blockedDimensions.add("minecraft:overworld");
            assertEquals("none", build(overworld, 10, 10, 63, Blocks.STONE));
        } finally {
            config.naturalGeneration = true;
            config.blockedDimensions.remove("minecraft:overworld");
        }
    }

    @Test
    void anchoredStoneBuildsAtOriginAndOnlyWhereItFits() {
        PlacedFeature village = placed(TeleportStones.VILLAGE_STONE_PLACED);
        ground(overworld, 4, -3, 63, Blocks.GRASS_BLOCK);
        // A site search never picks x or z 1 into a chunk.
        BlockPos origin = new BlockPos(65, 64, -47);
        // The village feature builds its stone at the given origin itself.
        assertTrue(village.place(overworld, RandomSource.create(0), origin));
        assertTrue(StoneBlock.isStone(overworld.getBlockState(origin)));
        // Eight blocks off in x and z, a stone block two above blocks the third segment. Placement
        // then returns false and leaves the grass beneath untouched.
        BlockPos crowded = origin.offset(8, 0, 8);
        overworld.setBlock(crowded.above(2), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(village.place(overworld, RandomSource.create(0), crowded));
        assertEquals(Blocks.GRASS_BLOCK, overworld.getBlockState(crowded.below()).getBlock());
    }

    private PlacedFeature placed(ResourceKey<PlacedFeature> key) {
        // Throws if the key is not in the running server's placed-feature registry.
        return server.registryAccess().lookupOrThrow(Registries.PLACED_FEATURE).get(key).orElseThrow().value();
    }

    /** The style of the stone the feature builds on the ground laid in a chunk, or none. */
    private String build(ServerLevel level, int chunkX, int chunkZ, int y, Block floor) {
        ground(level, chunkX, chunkZ, y, floor);
        // Calls the bare feature and skips the placed feature's placement rules, so each call
        // tries exactly once. Seeding the random with chunkX makes each chunk's run repeatable.
        placed(TeleportStones.NATURAL_STONE_PLACED).feature().value().place(level, RandomSource.create(chunkX), new BlockPos(chunkX * 16 + 8, 0, chunkZ * 16 + 8));
        // The search layer is one above the floor, where a base would stand.
        BlockPos base = tower(level, chunkX, chunkZ, y + 1);
        return base == null ? "none" : style(level, base);
    }

    /**
     * A stone's style is the path of its block's registry id.
     */
    private static String style(ServerLevel level, BlockPos pos) { return BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).getPath(); }

    private static void ground(ServerLevel level, int chunkX, int chunkZ, int y, Block block) {
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++)
            level.setBlock(new BlockPos(chunkX * 16 + x, y, chunkZ * 16 + z), block.defaultBlockState(), 3);
    }

    /**
     * Scans one y layer of the chunk in x-then-z order and returns the first stone block, or null
     * when there is none.
     */
    private static BlockPos tower(ServerLevel level, int chunkX, int chunkZ, int y) {
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
            BlockPos pos = new BlockPos(chunkX * 16 + x, y, chunkZ * 16 + z);
            if (StoneBlock.isStone(level.getBlockState(pos))) return pos;
        }
        return null;
    }

    @Test
    void serverStartAddsVillageStoneToEachHousesPool() throws IOException {
        // Every one of the five houses pools gains one pair, village_stone with weight 2. Its
        // expanded template list grows by 2, one copy per unit of weight.
        assertEquals(Collections.nCopies(5, "[teleportstones:village_stone x2] +2"), growthAtStart());
    }

    @Test
    void poolsUntouchedWithVillageGenerationOffOrWeightZero() throws IOException {
        TeleportConfig config = TeleportConfig.get();
        try {
            config.villageGeneration = false;
            assertEquals(Collections.nCopies(5, "[] +0"), growthAtStart());
            config.villageGeneration = true;
            config.villageWeight = 0;
            assertEquals(Collections.nCopies(5, "[] +0"), growthAtStart());
        } finally {
            config.villageGeneration = true;
            // Restores the weight to 2, the value the start test above expects.
            config.villageWeight = 2;
        }
    }

    /** Per houses pool: the pairs and the number of copies added while a server starts. */
    @SuppressWarnings("unchecked")
    private static List<String> growthAtStart() throws IOException {
        // A new server whose pools have not yet been changed by a start.
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("teleportstones-village"));
        List<StructureTemplatePool> pools = VILLAGES.stream().map(type -> server.registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL)
                .getValue(TeleportStones.idVanilla("village/" + type + "/houses"))).toList();
        // Records each pool's raw pair count and expanded template count before starting.
        List<int[]> before = pools.stream().map(pool -> new int[] {pool.rawTemplates.size(), pool.templates.size()}).toList();
        server.start();
        List<String> growth = new ArrayList<>();
        for (int i = 0; i < pools.size(); i++) {
            StructureTemplatePool pool = pools.get(i);
            // Only the pairs appended during start are rendered, as "<feature id> x<weight>". The
            // cast assumes each added element's feature is a registry reference holder.
            growth.add(pool.rawTemplates.subList(before.get(i)[0], pool.rawTemplates.size()).stream()
                    .map(pair -> ((Holder.Reference<PlacedFeature>) pair.getFirst().getFeature()).key().identifier() + " x" + pair.getSecond()).toList()
                    + " +" + (pool.templates.size() - before.get(i)[1]));
        }
        return growth;
    }
}
