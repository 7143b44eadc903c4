// Stand-in for the game's ByteTag: holds booleans (0 or 1).
package net.minecraft.nbt;

public record ByteTag(byte value) implements Tag {
    @Override public String toString() { return value + "b"; }
}
