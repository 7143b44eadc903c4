// Stand-in for the game's simple particle type, named by its id path.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {}
