// Stand-in for the game's voxel shape: a union of boxes within the unit cell.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public record VoxelShape(List<AABB> boxes) {
    public boolean isEmpty() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return boxes; }

    /** True when one box covers the whole face of the cell on that side. */
    public boolean coversFace(Direction side) {
        return boxes.stream().anyMatch(b -> switch (side) {
            case UP -> b.maxY() >= 1 && b.minX() <= 0 && b.maxX() >= 1 && b.minZ() <= 0 && b.maxZ() >= 1;
            case DOWN -> b.minY() <= 0 && b.minX() <= 0 && b.maxX() >= 1 && b.minZ() <= 0 && b.maxZ() >= 1;
            case NORTH -> b.minZ() <= 0 && b.minX() <= 0 && b.maxX() >= 1 && b.minY() <= 0 && b.maxY() >= 1;
            case SOUTH -> b.maxZ() >= 1 && b.minX() <= 0 && b.maxX() >= 1 && b.minY() <= 0 && b.maxY() >= 1;
            case WEST -> b.minX() <= 0 && b.minY() <= 0 && b.maxY() >= 1 && b.minZ() <= 0 && b.maxZ() >= 1;
            case EAST -> b.maxX() >= 1 && b.minY() <= 0 && b.maxY() >= 1 && b.minZ() <= 0 && b.maxZ() >= 1;
        });
    }
}
