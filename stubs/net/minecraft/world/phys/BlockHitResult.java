// Stand-in for the game's block hit: where a player's use or break aimed.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public record BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
    public Direction getDirection() { return direction; }
    public BlockPos getBlockPos() { return blockPos; }
}
