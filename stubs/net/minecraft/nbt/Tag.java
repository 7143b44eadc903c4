// Stand-in for the game's NBT Tag: one node of the saved-data tree.
package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
    /** The text of a string tag; empty for every other tag. */
    default Optional<String> asString() { return Optional.empty(); }
    /** A deep copy (immutable tags return themselves). */
    default Tag copy() { return this; }
}
