// Stand-in for the game's typed-character event: one Unicode code point.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {}
