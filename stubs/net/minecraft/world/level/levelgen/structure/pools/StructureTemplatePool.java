// Stand-in for the game's template pool: weighted pairs and one copy of each element per unit of weight.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class StructureTemplatePool {
    // Public and not final, as the mod's access transformer makes them.
    public List<Pair<StructurePoolElement, Integer>> rawTemplates;
    public ObjectArrayList<StructurePoolElement> templates = new ObjectArrayList<>();

    public StructureTemplatePool(List<Pair<StructurePoolElement, Integer>> rawTemplates) {
        this.rawTemplates = List.copyOf(rawTemplates);
        rawTemplates.forEach(pair -> { for (int i = 0; i < pair.getSecond(); i++) templates.add(pair.getFirst()); });
    }

    public enum Projection { RIGID, TERRAIN_MATCHING }
}
