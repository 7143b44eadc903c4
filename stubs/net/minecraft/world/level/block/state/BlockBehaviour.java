// Stand-in for the game's block behaviour: the overridable hooks and the block properties.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }
    protected abstract MapCodec<? extends Block> codec();
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return properties.air || properties.fluid != FluidState.EMPTY ? Shapes.empty() : properties.shape; }
    protected RenderShape getRenderShape(BlockState state) { return properties.air ? RenderShape.INVISIBLE : RenderShape.MODEL; }
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.TRY_WITH_EMPTY_HAND; }
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {}

    public static final class Properties {
        ResourceKey<Block> id;
        boolean air;
        boolean replaceable;
        boolean collision = true;
        boolean requiresTool;
        FluidState fluid = FluidState.EMPTY;
        /**
         * Defaults to stone here, unlike the game, whose default map color is NONE.
         */
        MapColor mapColor = MapColor.STONE;
        VoxelShape shape = Shapes.block();
        ToIntFunction<BlockState> light = state -> 0;
        PushReaction pushReaction = PushReaction.NORMAL;
        float hardness;
        float resistance;

        public static Properties of() { return new Properties(); }

        /** Copies every property of the block but its id. */
        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties source = block.properties, copy = new Properties();
            copy.air = source.air; copy.replaceable = source.replaceable; copy.collision = source.collision;
            copy.requiresTool = source.requiresTool; copy.fluid = source.fluid; copy.mapColor = source.mapColor;
            copy.shape = source.shape; copy.light = source.light; copy.pushReaction = source.pushReaction;
            copy.hardness = source.hardness; copy.resistance = source.resistance;
            return copy;
        }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        /**
         * Stores resistance as given, unlike the game, which clamps a negative resistance to 0.
         */
        public Properties strength(float hardness, float resistance) { this.hardness = hardness; this.resistance = resistance; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> light) { this.light = light; return this; }
        /**
         * Does nothing here, unlike the game, where it marks the block as not occluding
         * neighbouring faces.
         */
        public Properties noOcclusion() { return this; }
        public Properties pushReaction(PushReaction reaction) { pushReaction = reaction; return this; }
        public Properties mapColor(MapColor color) { mapColor = color; return this; }
        public Properties requiresCorrectToolForDrops() { requiresTool = true; return this; }
        public Properties air() { air = true; replaceable = true; collision = false; mapColor = MapColor.NONE; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties noCollision() { collision = false; return this; }
        public Properties liquid(FluidState fluid) { this.fluid = fluid; replaceable = true; collision = false; return this; }
        public Properties shape(VoxelShape shape) { this.shape = shape; return this; }
        public ResourceKey<Block> id() { return id; }
    }
}
