// Stand-in for the game's world-generation view of a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public interface WorldGenLevel extends BlockGetter {
    ServerLevel getLevel();
    int getMinY();
    int getMaxY();
    int getSeaLevel();
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos);
    Holder<Biome> getBiome(BlockPos pos);
}
