// Stand-in for the game's block-entity renderer: extract a render state, then submit geometry from it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    S createRenderState();

    /**
     * The break progress is ignored here; the game's default also stores it, with the light, in
     * the state.
     */
    default void extractRenderState(T entity, S state, float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        state.blockPos = entity.getBlockPos();
        state.blockState = entity.getBlockState();
        state.blockEntityType = entity.getType();
    }

    void submit(S state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera);
}
