/*
 * Item whose use action runs TravelService.openPortable for the using player on the server only,
 * while both sides report success.
 */
package com.sellerel.teleportstones;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class TravelCrystalItem extends Item {
    public TravelCrystalItem(Properties settings) {
        super(settings);
    }

    @Override
    public InteractionResult use(Level world, Player player, InteractionHand hand) {
        // Client-side calls, and players that are not ServerPlayer instances, skip the service
        // call.
        if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            TravelService.openPortable(serverPlayer);
        }
        return InteractionResult.SUCCESS;
    }
}
