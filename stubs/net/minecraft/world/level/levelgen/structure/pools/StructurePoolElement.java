// Stand-in for the game's structure pool element: a placed feature or a named structure template.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * One concrete class for both kinds, with the unused field null; the game's StructurePoolElement
 * is abstract, with a subclass per kind.
 */
public class StructurePoolElement {
    private final Holder<PlacedFeature> feature;
    private final String template;
    private final StructureTemplatePool.Projection projection;

    protected StructurePoolElement(Holder<PlacedFeature> feature, String template, StructureTemplatePool.Projection projection) { this.feature = feature; this.template = template; this.projection = projection; }

    public static Function<StructureTemplatePool.Projection, StructurePoolElement> feature(Holder<PlacedFeature> feature) {
        return projection -> new StructurePoolElement(feature, null, projection);
    }

    public static Function<StructureTemplatePool.Projection, StructurePoolElement> single(String template) {
        return projection -> new StructurePoolElement(null, template, projection);
    }

    public Holder<PlacedFeature> getFeature() { return feature; }
}
