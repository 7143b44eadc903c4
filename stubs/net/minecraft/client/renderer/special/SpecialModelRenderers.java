// Stand-in for the game's special model registry: model type id to the codec of its unbaked form.
package net.minecraft.client.renderer.special;

import com.mojang.serialization.MapCodec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class SpecialModelRenderers {
    public static final Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked>> ID_MAPPER = new ConcurrentHashMap<>();

    private SpecialModelRenderers() {}
}
