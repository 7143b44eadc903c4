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
    public void m_108829_(ItemStack stack, ItemDisplayContext context,
                          PoseStack pose, MultiBufferSource buffers,
                          int packedLight, int packedOverlay) {

        // A stack whose item is not a BlockItem, or whose block is not a StoneBlock, draws nothing
        // and returns before any call on pose.
        if (!(stack.m_41720_() instanceof BlockItem blockItem)) {
            return;
        }
        if (!(blockItem.m_40614_() instanceof StoneBlock)) {
            return;
        }

        Block block = blockItem.m_40614_();
        BlockRenderDispatcher renderer = Minecraft.m_91087_().m_91289_();

        // This is paired with the m_85849_ call at the end, just as the call inside the loop is
        // paired with the one closing each pass.
        pose.m_85836_();

        pose.m_85837_(0.2, 0.02, 0.2);

        pose.m_85841_(0.6f, 0.6f, 0.6f);

        // Draw the three stacked segments of the stone, one block apart
        for (int i = 0; i < 3; i++) {
            pose.m_85836_();
            pose.m_252880_(0, i, 0);

            // SEGMENT is set to 0, 1 and 2, each time on a fresh m_49966_ state, so only that
            // property differs between the parts.
            BlockState state = block.m_49966_()
                    .m_61124_(StoneBlock.SEGMENT, i);

            renderer.m_110912_(
                    state,
                    pose,
                    buffers,
                    packedLight,
                    packedOverlay
            );

            pose.m_85849_();
        }

        // This is drawn after the loop and outside the per-pass pairs, so it sees only the two
        // pose calls made before the loop.
        StoneRenderer.renderItemCrystal(pose, buffers, Minecraft.m_91087_().f_91073_);

        pose.m_85849_();
    }
}
