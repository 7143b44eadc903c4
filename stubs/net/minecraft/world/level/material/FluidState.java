// Stand-in for the game's fluid state: none, water or lava.
package net.minecraft.world.level.material;

public enum FluidState {
    EMPTY, WATER, LAVA;

    public boolean isEmpty() { return this == EMPTY; }
}
