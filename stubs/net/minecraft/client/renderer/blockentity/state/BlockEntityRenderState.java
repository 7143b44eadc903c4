// Stand-in for the game's block-entity render state: what a renderer extracted for one frame.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityRenderState {
    public BlockPos blockPos;
    public BlockState blockState;
    public BlockEntityType<?> blockEntityType;
}
