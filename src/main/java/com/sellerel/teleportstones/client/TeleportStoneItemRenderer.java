package com.sellerel.teleportstones.client;

import com.sellerel.teleportstones.StoneBlock;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class TeleportStoneItemRenderer extends BlockEntityWithoutLevelRenderer {

    public TeleportStoneItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context,
                          PoseStack pose, MultiBufferSource buffers,
                          int packedLight, int packedOverlay) {

        // A stack whose item is not a BlockItem, or whose block is not a StoneBlock, draws nothing
        // and returns before any call on pose.
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return;
        }
        if (!(blockItem.getBlock() instanceof StoneBlock)) {
            return;
        }

        Block block = blockItem.getBlock();
        BlockRenderDispatcher renderer = Minecraft.getInstance().getBlockRenderer();

        // This is paired with the popPose call at the end, just as the call inside the loop is
        // paired with the one closing each pass.
        pose.pushPose();

        pose.translate(0.2, 0.02, 0.2);

        pose.scale(0.6f, 0.6f, 0.6f);

        // Draw the three stacked segments of the stone, one block apart
        for (int i = 0; i < 3; i++) {
            pose.pushPose();
            pose.translate(0, i, 0);

            // SEGMENT is set to 0, 1 and 2, each time on a fresh default state, so only that
            // property differs between the parts.
            BlockState state = block.defaultBlockState()
                    .setValue(StoneBlock.SEGMENT, i);

            renderer.renderSingleBlock(
                    state,
                    pose,
                    buffers,
                    packedLight,
                    packedOverlay
            );

            pose.popPose();
        }

        // This is drawn after the loop and outside the per-pass pairs, so it sees only the two
        // pose calls made before the loop.
        StoneRenderer.renderItemCrystal(pose, buffers, Minecraft.getInstance().level);

        pose.popPose();
    }
}
