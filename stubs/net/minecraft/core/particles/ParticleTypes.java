// Stand-in for the game's particle types.
package net.minecraft.core.particles;

/**
 * Holds four particle type constants as records.
 */
public final class ParticleTypes {
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType REVERSE_PORTAL = new SimpleParticleType("reverse_portal");
    public static final SimpleParticleType ENCHANT = new SimpleParticleType("enchant");
    public static final SimpleParticleType PORTAL = new SimpleParticleType("portal");

    private ParticleTypes() {}
}
