// Stand-in for the game's special model renderer that takes nothing from the item stack.
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

/**
 * Adapts renderers that need no stack data: the argument is always null and ignored.
 */
public interface NoDataSpecialModelRenderer extends SpecialModelRenderer<Void> {
    void submit(PoseStack poses, SubmitNodeCollector collector, int light, int overlay, boolean hasFoil, int outlineColor);

    @Override
    default void submit(Void argument, PoseStack poses, SubmitNodeCollector collector, int light, int overlay, boolean hasFoil, int outlineColor) {
        submit(poses, collector, light, overlay, hasFoil, outlineColor);
    }

    @Override
    default Void extractArgument(ItemStack stack) { return null; }

    interface Unbaked extends SpecialModelRenderer.Unbaked {}
}
