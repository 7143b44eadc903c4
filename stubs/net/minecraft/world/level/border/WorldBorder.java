// Stand-in for the game's world border: a square around the centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public final class WorldBorder {
    private double radius = 29_999_984;

    public void setSize(double size) { radius = size / 2; }
    public boolean isWithinBounds(BlockPos pos) { return Math.abs(pos.getX() + 0.5) < radius && Math.abs(pos.getZ() + 0.5) < radius; }
    public boolean isWithinBounds(AABB box) { return box.minX() >= -radius && box.maxX() <= radius && box.minZ() >= -radius && box.maxZ() <= radius; }
}
