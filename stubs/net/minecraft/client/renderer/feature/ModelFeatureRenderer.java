// Stand-in for the game's model feature renderer: only the block-breaking overlay type.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}

    public record CrumblingOverlay(int progress) {}
}
