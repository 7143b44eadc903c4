// Stand-in for the game's special item model renderer: code-drawn item geometry.
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

public interface SpecialModelRenderer<T> {
    void submit(@Nullable T argument, PoseStack poses, SubmitNodeCollector collector, int light, int overlay, boolean hasFoil, int outlineColor);

    /** Corners of the drawn geometry's bounds. */
    void getExtents(Consumer<Vector3fc> output);

    @Nullable T extractArgument(ItemStack stack);

    /** The model as read from an item model definition, before baking. */
    interface Unbaked {
        MapCodec<? extends Unbaked> type();

        SpecialModelRenderer<?> bake(BakingContext context);
    }

    /** What baking may use from the client (nothing is needed here). */
    record BakingContext() {}
}
