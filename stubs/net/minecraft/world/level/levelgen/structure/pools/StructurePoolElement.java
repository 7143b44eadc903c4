// Stand-in for the game's structure pool element; here only the feature element.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class StructurePoolElement {
    private final Holder<PlacedFeature> feature;
    private final StructureTemplatePool.Projection projection;

    protected StructurePoolElement(Holder<PlacedFeature> feature, StructureTemplatePool.Projection projection) { this.feature = feature; this.projection = projection; }

    public static Function<StructureTemplatePool.Projection, StructurePoolElement> feature(Holder<PlacedFeature> feature) {
        return projection -> new StructurePoolElement(feature, projection);
    }

    public Holder<PlacedFeature> getFeature() { return feature; }
    public StructureTemplatePool.Projection getProjection() { return projection; }
}
