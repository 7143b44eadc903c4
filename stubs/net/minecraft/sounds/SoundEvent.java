// Stand-in for the game's sound event.
package net.minecraft.sounds;

public record SoundEvent(String name) {}
