/*
 * A scroll item that stores a destination stone id and an expiry game time in its custom data.
 * Using it on a stone binds it on the server once TravelService.mayCreateGuestPass approves. Using
 * it in the air reads those values back, rejects unbound or expired scrolls, and hands the target
 * id to TravelService.travelBound. The glint shows whenever a target is stored.
 */
package com.sellerel.teleportstones;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class BoundScrollItem extends Item {
    private static final String TARGET = "TeleportStonesTarget";
    private static final String EXPIRES = "TeleportStonesExpires";

    public BoundScrollItem(Properties settings) {
        super(settings);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        var player = context.getPlayer();
        if (player == null) return InteractionResult.PASS;
        var state = context.getLevel().getBlockState(context.getClickedPos());
        // Clicking any part of a monument resolves to its base, so the block entity check below
        // finds the stone whichever segment was hit.
        var pos = StoneBlock.isStone(state) ? StoneBlock.basePos(context.getClickedPos(), state) : context.getClickedPos();
        if (!(context.getLevel().getBlockEntity(pos) instanceof StoneBlockEntity stone)) return InteractionResult.PASS;
        // The client returns SUCCESS without checking permission; only the server binds the scroll
        // or reports FAIL.
        if (!context.getLevel().isClientSide()) {
            if (!(player instanceof ServerPlayer serverPlayer) || !TravelService.mayCreateGuestPass(serverPlayer, stone)) {
                return InteractionResult.FAIL;
            }
            CustomData.update(DataComponents.CUSTOM_DATA, context.getItemInHand(), nbt -> {
                nbt.putString(TARGET, stone.stoneId().toString());
                // Expiry is an absolute game time of minutes times 1200 ticks: 5 minutes bound at
                // tick 1000 stores 7000. The long literal makes the product a long before it is
                // added.
                nbt.putLong(EXPIRES, context.getLevel().getGameTime() + TeleportConfig.get().guestPassMinutes * 1200L);
            });
            player.sendSystemMessage(Component.translatable("message.teleportstones.scroll_bound"));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level world, Player player, InteractionHand hand) {
        var stack = player.getItemInHand(hand);
        CompoundTag nbt = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        String target = nbt.getString(TARGET).orElse("");
        if (target.isBlank()) {
            if (!world.isClientSide()) player.sendSystemMessage(Component.translatable("message.teleportstones.scroll_unbound"));
            return InteractionResult.FAIL;
        }
        // A scroll with no expiry entry defaults to Long.MAX_VALUE and never expires; one storing
        // 7000 still works at tick 7000 and fails from tick 7001.
        if (nbt.getLong(EXPIRES).orElse(Long.MAX_VALUE) < world.getGameTime()) {
            if (!world.isClientSide()) player.sendSystemMessage(Component.translatable("message.teleportstones.scroll_expired"));
            return InteractionResult.FAIL;
        }
        if (!world.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            try {
                TravelService.travelBound(serverPlayer, UUID.fromString(target));
            } catch (IllegalArgumentException ignored) {
                return InteractionResult.FAIL;
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Only the presence of the target key counts, so an expired scroll still glints.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().contains(TARGET);
    }
}
