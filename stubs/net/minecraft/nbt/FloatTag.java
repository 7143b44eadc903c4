// Stand-in for the game's FloatTag.
package net.minecraft.nbt;

public record FloatTag(float value) implements Tag {
    @Override public String toString() { return value + "f"; }
}
