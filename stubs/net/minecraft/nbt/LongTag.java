// Stand-in for the game's LongTag.
package net.minecraft.nbt;

public record LongTag(long value) implements Tag {
    @Override public String toString() { return value + "L"; }
}
