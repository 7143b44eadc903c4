// Stand-in for the game's biome: its temperature decides snowfall.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public record Biome(String name, float temperature) {
    public static final Biome PLAINS = new Biome("plains", 0.8F);
    public static final Biome SNOWY_PLAINS = new Biome("snowy_plains", 0.0F);
    public static final Biome DESERT = new Biome("desert", 2.0F);
    public static final Biome NETHER_WASTES = new Biome("nether_wastes", 2.0F);
    public static final Biome THE_END = new Biome("the_end", 0.5F);

    /**
     * Ignores pos and seaLevel, unlike the game, where temperature drops with height above sea
     * level.
     */
    public boolean coldEnoughToSnow(BlockPos pos, int seaLevel) { return temperature < 0.15F; }
}
