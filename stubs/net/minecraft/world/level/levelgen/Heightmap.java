// Stand-in for the game's heightmaps: the first free cell above the highest block of a kind.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {}

    public enum Types {
        WORLD_SURFACE(state -> !state.isAir()),
        WORLD_SURFACE_WG(state -> !state.isAir()),
        MOTION_BLOCKING(state -> state.blocksMotion() || !state.getFluidState().isEmpty());

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) { this.counts = counts; }
        public boolean isOpaque(BlockState state) { return counts.test(state); }
    }
}
