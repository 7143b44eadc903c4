// Stand-in for the game's data component type: a named key for a value on an item stack.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {}
