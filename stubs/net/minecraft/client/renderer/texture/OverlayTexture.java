// Stand-in for the game's overlay texture: packed overlay coordinates for hurt and flash tints.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** Neither the hurt tint nor the white flash. */
    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {}
}
