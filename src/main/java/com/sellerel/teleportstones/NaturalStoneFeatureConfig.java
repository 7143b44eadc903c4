/*
 * Feature settings with one flag. When `anchored` is true the stone is placed at the origin
 * instead of a searched site, and a missing field decodes as false.
 */
package com.sellerel.teleportstones;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public record NaturalStoneFeatureConfig(boolean anchored) implements FeatureConfiguration {
    public static final Codec<NaturalStoneFeatureConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("anchored", false).forGetter(NaturalStoneFeatureConfig::anchored)
    ).apply(instance, NaturalStoneFeatureConfig::new));
}
