// Stand-in for the game's DoubleTag.
package net.minecraft.nbt;

public record DoubleTag(double value) implements Tag {
    @Override public String toString() { return value + "d"; }
}
