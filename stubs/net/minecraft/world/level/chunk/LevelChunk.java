// Stand-in for the game's chunk: in the stand-in every chunk is loaded.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public record LevelChunk(Level level, int x, int z) {}
