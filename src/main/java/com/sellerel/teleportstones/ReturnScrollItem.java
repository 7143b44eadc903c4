package com.sellerel.teleportstones;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class ReturnScrollItem extends Item {
    public ReturnScrollItem(Properties settings) {
        super(settings);
    }

    /**
     * Only the server travels back. Both sides return SUCCESS; returnTravel uses up the stack in
     * hand itself after a successful jump.
     */
    @Override
    public InteractionResult use(Level world, Player player, InteractionHand hand) {
        var stack = player.getItemInHand(hand);
        if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            TravelService.returnTravel(serverPlayer, stack);
        }
        return InteractionResult.SUCCESS;
    }
}
