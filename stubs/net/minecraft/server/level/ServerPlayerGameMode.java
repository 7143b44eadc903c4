// Stand-in for the game's player interaction handling: using items on blocks and in the air, and breaking blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.level.BlockEvent;

public final class ServerPlayerGameMode {
    private final ServerPlayer player;

    ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    /** The block acts first (with the item, then empty-handed) unless the player sneaks holding something; then the item's useOn. */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        ServerLevel level = player.level();
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!(player.isShiftKeyDown() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty()))) {
            InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return result;
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) return result;
            }
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }

    public InteractionResult useItem(InteractionHand hand) { return player.getItemInHand(hand).getItem().use(player.level(), player, hand); }

    /** Forge's break event first (DENY keeps the block), then playerWillDestroy, the removal and a survival player's drops. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).getResult() == Result.DENY) return false;
        BlockState destroyed = state.getBlock().playerWillDestroy(level, pos, state, player);
        boolean removed = level.removeBlock(pos, false);
        if (removed && !player.isCreative() && player.hasCorrectToolForDrops(destroyed)) level.dropResources(destroyed, pos);
        return removed;
    }
}
