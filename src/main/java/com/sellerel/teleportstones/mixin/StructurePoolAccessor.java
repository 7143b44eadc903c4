/*
 * Mixin accessor on StructureTemplatePool that reads and replaces its raw list of element/weight
 * pairs and reads its expanded element list, so pool contents can be inspected or changed from
 * outside.
 */
package com.sellerel.teleportstones.mixin;

import com.mojang.datafixers.util.Pair;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(StructureTemplatePool.class)
public interface StructurePoolAccessor {
	@Accessor("rawTemplates")
	List<Pair<StructurePoolElement, Integer>> teleportstones$getElementCounts();

	@Mutable
	@Accessor("rawTemplates")
	void teleportstones$setElementCounts(List<Pair<StructurePoolElement, Integer>> counts);

	@Accessor("templates")
	ObjectArrayList<StructurePoolElement> teleportstones$getElements();
}
