// Stand-in for the game's placed feature: a configured feature tried once per chunk with a chance of 1 in rarity (1: always).
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public record PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature, int rarity) {
    public boolean place(WorldGenLevel level, RandomSource random, BlockPos origin) {
        return (rarity <= 1 || random.nextInt(rarity) == 0) && feature.value().place(level, random, origin);
    }
}
