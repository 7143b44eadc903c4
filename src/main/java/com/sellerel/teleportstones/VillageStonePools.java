/*
 * Adds the mod's village stone placed feature as an extra piece in the vanilla houses template
 * pools of five village types. It does this only when the config enables village generation with a
 * positive weight. inject needs a running server, because it resolves both the feature and the
 * pools through the server's registry access and then edits the pools in place.
 */
package com.sellerel.teleportstones;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

public final class VillageStonePools {
    private static final List<String> VILLAGES = List.of("plains", "desert", "savanna", "snowy", "taiga");

    private VillageStonePools() {
    }

    public static void inject(MinecraftServer server) {
        // A weight of zero or less would add nothing to the pools, so it is treated the same as
        // generation being turned off.
        if (!TeleportConfig.get().villageGeneration || TeleportConfig.get().villageWeight <= 0) return;
        Registry<PlacedFeature> features = server.registryAccess().lookupOrThrow(Registries.PLACED_FEATURE);
        Holder.Reference<PlacedFeature> feature = features.get(TeleportStones.VILLAGE_STONE_PLACED).orElse(null);
        if (feature == null) {
            TeleportStones.LOGGER.warn("Village stone feature is missing; village injection skipped");
            return;
        }
        Registry<StructureTemplatePool> pools = server.registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL);
        for (String type : VILLAGES) {
            StructureTemplatePool pool = pools.getValue(TeleportStones.idVanilla("village/" + type + "/houses"));
            // A village type whose houses pool is not present in the registry is skipped, and the
            // other types are still processed.
            if (pool == null) continue;
            StructurePoolElement element = StructurePoolElement.feature(feature).apply(StructureTemplatePool.Projection.RIGID);
            int weight = TeleportConfig.get().villageWeight;
            // rawTemplates holds (element, weight) pairs, while templates holds each element
            // repeated weight times for picking by index; both lists are updated so they stay in
            // step. For example, a weight of 3 adds one pair and three list entries. Nothing here
            // checks for an earlier injection, so every call appends again.
            List<Pair<StructurePoolElement, Integer>> counts = new ArrayList<>(pool.rawTemplates);
            counts.add(Pair.of(element, weight));
            // List.copyOf stores an unmodifiable list, so later changes must also rebuild the list
            // instead of adding to it.
            pool.rawTemplates = List.copyOf(counts);
            for (int i = 0; i < weight; i++) pool.templates.add(element);
        }
    }

}
