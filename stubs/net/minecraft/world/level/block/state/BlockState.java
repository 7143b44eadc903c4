// Stand-in for the game's block state: a block with one value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.block = block; this.values = values; this.definition = definition;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property) || !property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        Map<Property<?>, Comparable<?>> wanted = new HashMap<>(values);
        wanted.put(property, value);
        return definition.getPossibleStates().stream().filter(state -> state.values.equals(wanted)).findFirst().orElseThrow();
    }

    public boolean blocksMotion() { return !getCollisionShape(null, BlockPos.ZERO).isEmpty(); }
    public boolean isAir() { return block.properties().air; }
    public boolean canBeReplaced() { return block.properties().replaceable; }
    /**
     * Ignores the context, unlike the game, which also refuses replacement when the held item is
     * this block's own item.
     */
    public boolean canBeReplaced(BlockPlaceContext context) { return canBeReplaced(); }
    public boolean requiresCorrectToolForDrops() { return block.properties().requiresTool; }
    public FluidState getFluidState() { return block.properties().fluid; }
    public MapColor getMapColor(BlockGetter level, BlockPos pos) { return block.properties().mapColor; }
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return block.getShape(this, level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return block.properties().collision ? getShape(level, pos) : Shapes.empty(); }
    /** A face is sturdy when the collision shape covers all of it. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction side) { return getCollisionShape(level, pos).coversFace(side); }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) { return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit); }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }
    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean moved) { block.affectNeighborsAfterRemoval(this, level, pos, moved); }

    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
