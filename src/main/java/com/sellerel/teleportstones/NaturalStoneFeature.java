/*
 * World-generation feature that places a three-block teleport stone on a 5×5 decorative plaza.
 * Placement is gated by the config's `naturalGeneration` flag and dimension allowlist. The base is
 * either the feature origin or a site found by sampling surface or cave floors. The site is then
 * checked for height margin, sturdy floor and free space before a style is chosen from dimension,
 * floor, biome and height, and the plaza and segments are written.
 */
package com.sellerel.teleportstones;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;

public final class NaturalStoneFeature extends Feature<NaturalStoneFeatureConfig> {
    public NaturalStoneFeature(Codec<NaturalStoneFeatureConfig> codec) {
        super(codec);
    }

    @Override
    public boolean place(FeaturePlaceContext<NaturalStoneFeatureConfig> context) {
        if (!TeleportConfig.get().naturalGeneration) return false;
        WorldGenLevel level = context.level();
        if (!TeleportConfig.get().allowsDimension(level.getLevel().dimension().identifier().toString())) return false;
        BlockPos base = context.config().anchored()
                ? context.origin()
                : findSite(level, context.origin(), context.random());
        // All three segments need room: with a minimum Y of -64 the base must be at -61 or higher,
        // and `base + 2` must stay below the maximum Y.
        if (base == null || base.getY() <= level.getMinY() + 2 || base.getY() + 2 >= level.getMaxY()) return false;
        BlockState floor = level.getBlockState(base.below());
        if (!floor.isFaceSturdy(level, base.below(), Direction.UP)) return false;
        for (int y = 0; y < 3; y++) {
            if (!level.getBlockState(base.above(y)).canBeReplaced()) return false;
        }

        // The style must be chosen before `buildPlaza`, because the plaza overwrites the floor
        // block that `chooseStyle` inspects.
        StoneBlock stone = chooseStyle(level, base, floor);
        buildPlaza(level, base, stone);
        for (int y = 0; y < 3; y++) {
            // Segments 0 to 2 go from bottom to top. UPDATE_ALL updates neighbours and notifies
            // clients.
            level.setBlock(base.above(y), stone.defaultBlockState().setValue(StoneBlock.SEGMENT, y), Block.UPDATE_ALL);
        }
        // Marks the block entity created at the bottom segment as changed so its state is saved.
        if (level.getBlockEntity(base) instanceof StoneBlockEntity stoneEntity) {
            stoneEntity.setChanged();
        }
        return true;
    }

    private static BlockPos findSite(WorldGenLevel level, BlockPos origin, RandomSource random) {
        int chunkX = origin.getX() >> 4;
        int chunkZ = origin.getZ() >> 4;
        // Offsets 3 to 12 keep the sample, plus the ±2 plaza and cave jitter, inside the chunk's
        // 0–15 columns. For example, chunkX 5 gives X between 83 and 92.
        BlockPos sampleOrigin = new BlockPos((chunkX << 4) + 3 + random.nextInt(10), origin.getY(), (chunkZ << 4) + 3 + random.nextInt(10));
        ResourceKey<Level> dimension = level.getLevel().dimension();
        if (dimension == Level.NETHER) {
            // Nether sites always come from cave floors between Y 24 and at most 112, using 18
            // samples.
            return findCaveFloor(level, sampleOrigin, random, 24, Math.min(112, level.getMaxY() - 4), 18);
        }
        // One overworld attempt in five tries a deep cave below Y 32 first and falls back to the
        // surface when none is found.
        if (dimension == Level.OVERWORLD && random.nextInt(5) == 0) {
            BlockPos cave = findCaveFloor(level, sampleOrigin, random, level.getMinY() + 8, Math.min(32, level.getMaxY() - 4), 12);
            if (cave != null) return cave;
        }
        BlockPos surface = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE_WG, sampleOrigin);
        // Walks down at most four blocks from the generation heightmap top. It accepts the first
        // spot over a sturdy block and gives up at a solid but non-sturdy block.
        for (int depth = 0; depth < 4 && surface.getY() > level.getMinY() + 2; depth++, surface = surface.below()) {
            BlockPos support = surface.below();
            if (level.getBlockState(support).isFaceSturdy(level, support, Direction.UP)) return surface;
            if (!level.getBlockState(support).canBeReplaced()) return null;
        }
        return null;
    }

    private static BlockPos findCaveFloor(WorldGenLevel level, BlockPos origin, RandomSource random, int minY, int maxY, int samples) {
        // Also guards `nextInt`, which needs a positive bound.
        if (maxY <= minY) return null;
        for (int i = 0; i < samples; i++) {
            int x = origin.getX() - 2 + random.nextInt(5);
            int z = origin.getZ() - 2 + random.nextInt(5);
            // Each sample jitters X and Z by ±2, then scans down from a random height in [minY,
            // maxY − 1] to minY for a sturdy floor with three replaceable blocks above.
            int startY = minY + random.nextInt(maxY - minY);
            for (int y = startY; y >= minY; y--) {
                BlockPos candidate = new BlockPos(x, y, z);
                BlockPos support = candidate.below();
                if (!level.getBlockState(support).isFaceSturdy(level, support, Direction.UP)) continue;
                if (!level.getBlockState(candidate).canBeReplaced()
                        || !level.getBlockState(candidate.above()).canBeReplaced()
                        || !level.getBlockState(candidate.above(2)).canBeReplaced()) continue;
                return candidate;
            }
        }
        return null;
    }

    private static void buildPlaza(WorldGenLevel level, BlockPos center, StoneBlock stone) {
        BlockState base;
        BlockState rune;
        // Styles are matched by instance identity against the registry map, and any unmatched
        // style gets the mossy materials.
        if (stone == TeleportStones.STONE_STYLES.get("sandy_teleport_stone")) {
            base = Blocks.CUT_SANDSTONE.defaultBlockState();
            rune = Blocks.SMOOTH_SANDSTONE.defaultBlockState();
        } else if (stone == TeleportStones.STONE_STYLES.get("infernal_teleport_stone")) {
            base = Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
            rune = Blocks.GILDED_BLACKSTONE.defaultBlockState();
        } else if (stone == TeleportStones.STONE_STYLES.get("end_teleport_stone")) {
            base = Blocks.END_STONE_BRICKS.defaultBlockState();
            rune = Blocks.PURPUR_BLOCK.defaultBlockState();
        } else if (stone == TeleportStones.STONE_STYLES.get("frost_teleport_stone")) {
            base = Blocks.PACKED_ICE.defaultBlockState();
            rune = Blocks.QUARTZ_BRICKS.defaultBlockState();
        } else if (stone == TeleportStones.STONE_STYLES.get("deepslate_teleport_stone")) {
            base = Blocks.DEEPSLATE_BRICKS.defaultBlockState();
            rune = Blocks.POLISHED_DEEPSLATE.defaultBlockState();
        } else {
            base = Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
            rune = Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
        }
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                BlockPos pos = center.offset(x, -1, z);
                // Skips fluid and non-sturdy positions, so the plaza only replaces solid ground
                // and may have gaps.
                if (!level.getFluidState(pos).isEmpty() || !level.getBlockState(pos).isFaceSturdy(level, pos, Direction.UP)) continue;
                boolean corner = Math.abs(x) == 2 && Math.abs(z) == 2;
                // The four corners and four edge midpoints at distance 2 use the rune block, and
                // the rest uses the base. For example, (2,2) and (0,−2) are runes, while (1,0) is
                // base.
                boolean ring = x == 0 && Math.abs(z) == 2 || z == 0 && Math.abs(x) == 2;
                level.setBlock(pos, corner || ring ? rune : base, Block.UPDATE_ALL);
            }
        }
    }

    /**
     * Checks run in precedence order: dimension, then sandy floor, then snowy floor or cold biome,
     * then Y below 32, then the default style.
     */
    private static StoneBlock chooseStyle(WorldGenLevel level, BlockPos pos, BlockState floor) {
        ResourceKey<Level> dimension = level.getLevel().dimension();
        if (dimension == Level.NETHER) return TeleportStones.STONE_STYLES.get("infernal_teleport_stone");
        if (dimension == Level.END) return TeleportStones.STONE_STYLES.get("end_teleport_stone");
        if (floor.is(Blocks.SAND) || floor.is(Blocks.RED_SAND) || floor.is(Blocks.SANDSTONE))
            return TeleportStones.STONE_STYLES.get("sandy_teleport_stone");
        if (floor.is(Blocks.SNOW_BLOCK) || floor.is(Blocks.ICE) || floor.is(Blocks.PACKED_ICE)
                || level.getBiome(pos).value().coldEnoughToSnow(pos, level.getSeaLevel())) {
            return TeleportStones.STONE_STYLES.get("frost_teleport_stone");
        }
        if (pos.getY() < 32) return TeleportStones.STONE_STYLES.get("deepslate_teleport_stone");
        return TeleportStones.STONE_STYLES.get("verdant_teleport_stone");
    }
}
