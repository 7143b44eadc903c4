/*
 * Gives each stone block a random UUID when it is created and saves it under "StoneId". Loading
 * replaces the fresh random id with the saved one when present, so a stone keeps the same id
 * across reloads and chunk unloads.
 */
package com.sellerel.teleportstones;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class StoneBlockEntity extends BlockEntity {
    private UUID stoneId=UUID.randomUUID();

    public StoneBlockEntity(BlockPos pos,BlockState state){super(TeleportStones.STONE_ENTITY,pos,state);}
    public UUID stoneId(){return stoneId;}

    @Override protected void saveAdditional(ValueOutput output){super.saveAdditional(output);output.store("StoneId",UUIDUtil.CODEC,stoneId);}
    @Override protected void loadAdditional(ValueInput input){super.loadAdditional(input);input.read("StoneId",UUIDUtil.CODEC).ifPresent(u->stoneId=u);}
}
