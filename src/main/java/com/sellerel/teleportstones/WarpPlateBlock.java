package com.sellerel.teleportstones;

import com.mojang.serialization.MapCodec;
import com.sellerel.teleportstones.api.TeleportStonesApi;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A one-block destination. It holds a StoneBlockEntity at its own position, so it joins the same
 * network as the stones without a tower.
 */
public final class WarpPlateBlock extends BaseEntityBlock {
    public static final MapCodec<WarpPlateBlock> CODEC = simpleCodec(WarpPlateBlock::new);

    public WarpPlateBlock(Properties settings){super(settings);}

    @Override protected MapCodec<? extends BaseEntityBlock> codec(){return CODEC;}
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state){return new StoneBlockEntity(pos,state);}
    @Override protected RenderShape getRenderShape(BlockState state){return RenderShape.MODEL;}

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The same checks as a stone's placement, without the tower's height rule.
        if (context.getLevel() instanceof ServerLevel serverWorld
                && context.getPlayer() instanceof ServerPlayer player
                && (!ForgePermissions.mayPlace(player)
                || !TeleportStonesApi.check(player, serverWorld, context.getClickedPos(), TeleportStonesApi.Action.PLACE).allowed())) {
            player.sendSystemMessage(Component.translatable("message.teleportstones.protected"), true);
            return null;
        }
        return super.getStateForPlacement(context);
    }

    @Override
    public void setPlacedBy(Level world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(world,pos,state,placer,stack);
        // Registered like a stone, only on the server and only for a player placer.
        if(world instanceof ServerLevel serverWorld && placer instanceof ServerPlayer player) TravelService.register(serverWorld,pos,player);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level world, BlockPos pos, Player player, BlockHitResult hit) {
        // The plate is its own base, so the menu opens for this position.
        if(player instanceof ServerPlayer serverPlayer) TravelService.open(serverPlayer,pos);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel world, BlockPos pos, boolean moved) {
        // The registry entry is keyed by the dimension id string and the plate's position.
        StoneRegistry.get(world.getServer()).removeAt(world.dimension().identifier().toString(), pos);
        super.affectNeighborsAfterRemoval(state, world, pos, moved);
    }
}
