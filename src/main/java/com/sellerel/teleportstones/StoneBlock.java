/*
 * Runs a three-block-tall teleport stone built from one block type, where SEGMENT marks each
 * block's height in the tower. Placement needs two replaceable blocks above the clicked spot.
 * setPlacedBy then fills the upper segments through completeTower and registers the stone with
 * TravelService. Right-clicks on any segment are routed to the base position before a dye channel
 * is set or the travel menu is opened. Breaking any segment tears down the rest of the tower.
 * Shapes and client particles depend on the segment and the dimension.
 */
package com.sellerel.teleportstones;

import com.sellerel.teleportstones.api.TeleportStonesApi;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class StoneBlock extends BaseEntityBlock {
    public static final MapCodec<StoneBlock> CODEC = simpleCodec(StoneBlock::new);
    // Height of this block within the three-block tower; 0 is the base.
    public static final IntegerProperty SEGMENT = IntegerProperty.create("segment", 0, 2);
    /**
     * Indexed directly by SEGMENT, so the order must stay base, middle, top: a full slab under a
     * column, a column under a wider cap, then four corner posts, in pixel units from 0 to 16.
     */
    private static final VoxelShape[] SHAPES = {
            Shapes.or(box(0,0,0,16,5,16), box(2,5,2,14,16,14)),
            Shapes.or(box(2,0,2,14,13,14), box(1,11,1,15,16,15)),
            Shapes.or(box(0,0,0,3,10,3), box(13,0,0,16,10,3), box(0,0,13,3,10,16), box(13,0,13,16,10,16))
    };

    public StoneBlock(Properties settings){
        super(settings);
        // A freshly placed block starts as segment 0, so the clicked position is always treated as
        // the base.
        registerDefaultState(stateDefinition.any().setValue(SEGMENT,0));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder){builder.add(SEGMENT);}
    @Override protected MapCodec<? extends BaseEntityBlock> codec(){return CODEC;}
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state){return new StoneBlockEntity(pos,state);}
    @Override protected RenderShape getRenderShape(BlockState state){return RenderShape.MODEL;}
    /**
     * SEGMENT only ranges 0 to 2, which keeps this lookup inside the three-entry array.
     */
    @Override protected VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context){return SHAPES[state.getValue(SEGMENT)];}
    @Override public void animateTick(BlockState state, Level world, BlockPos pos, RandomSource random) {
        // Only the base block emits particles, on about one tick in six, yet they spawn 2.25 to
        // 2.97 blocks above it, around the top segment.
        if (state.getValue(SEGMENT) != 0 || random.nextInt(6) != 0) return;
        double angle = random.nextDouble() * Math.PI * 2;
        // The radius is 0.28 to 0.50 from the centre axis, and the negated cos/sin velocity below
        // makes each particle drift back toward that axis.
        double radius = 0.28 + random.nextDouble() * 0.22;
        double x = pos.getX() + 0.5 + Math.cos(angle) * radius;
        double y = pos.getY() + 2.25 + random.nextDouble() * 0.72;
        double z = pos.getZ() + 0.5 + Math.sin(angle) * radius;
        ParticleOptions particle;
        double velocityY;
        // The dimension picks the particle type and its rise speed; any dimension other than the
        // three vanilla ones falls back to portal particles.
        if (world.dimension() == Level.NETHER) {
            particle = ParticleTypes.FLAME;
            velocityY = 0.008 + random.nextDouble() * 0.012;
        } else if (world.dimension() == Level.END) {
            particle = ParticleTypes.REVERSE_PORTAL;
            velocityY = 0.004;
        } else if (world.dimension() == Level.OVERWORLD) {
            particle = ParticleTypes.ENCHANT;
            velocityY = 0.006;
        } else {
            particle = ParticleTypes.PORTAL;
            velocityY = 0.005;
        }
        world.addParticle(particle, x, y, z, -Math.cos(angle) * 0.008, velocityY, -Math.sin(angle) * 0.008);
    }

    /**
     * Walks down by the segment number, for example segment 2 at y=66 gives a base at y=64.
     */
    public static BlockPos basePos(BlockPos pos, BlockState state){return pos.below(state.getValue(SEGMENT));}

    public static boolean isStone(BlockState state){return state.getBlock() instanceof StoneBlock;}

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Level world = context.getLevel();
        // The protection check runs only on the server with a ServerPlayer placer. Failing either
        // permission source shows an action-bar message and returns null, which cancels the
        // placement, so non-player placements skip the check.
        if (world instanceof ServerLevel serverWorld
                && context.getPlayer() instanceof ServerPlayer player
                && (!ForgePermissions.mayPlace(player)
                || !TeleportStonesApi.check(player, serverWorld, pos, TeleportStonesApi.Action.PLACE).allowed())) {
            player.sendSystemMessage(Component.translatable("message.teleportstones.protected"), true);
            return null;
        }
        // Both upper positions must be replaceable, and pos.y+2 must lie strictly below the
        // world's max Y. The returned state is segment 0 of the block chosen by placementStyle,
        // which may differ from this block.
        if (pos.getY() + 2 < world.getMaxY()
                && world.getBlockState(pos.above()).canBeReplaced(context)
                && world.getBlockState(pos.above(2)).canBeReplaced(context)) return placementStyle(this, world.dimension()).defaultBlockState();
        if(context.getPlayer()!=null)context.getPlayer().sendSystemMessage(Component.translatable("message.teleportstones.needs_height"));
        return null;
    }

    /**
     * Only the plain stone is swapped; the Nether and End look up a styled variant by key and keep
     * the requested block if that key is absent.
     */
    static StoneBlock placementStyle(StoneBlock requested, ResourceKey<Level> dimension) {
        if (requested != TeleportStones.STONE) return requested;
        if (dimension == Level.NETHER) return TeleportStones.STONE_STYLES.getOrDefault("infernal_teleport_stone", requested);
        if (dimension == Level.END) return TeleportStones.STONE_STYLES.getOrDefault("end_teleport_stone", requested);
        return requested;
    }

    /**
     * Rebuilds the upper two segments above a base. All checks run before any write, so a blocked
     * position leaves the world untouched. Each upper spot must already hold the matching segment
     * of the same block or be replaceable. Both are then rewritten with the base's own block, so
     * styled towers keep their style.
     */
    public static boolean completeTower(Level world, BlockPos base) {
        BlockState lower = world.getBlockState(base);
        if (!(lower.getBlock() instanceof StoneBlock stone) || lower.getValue(SEGMENT) != 0) return false;
        if (base.getY() + 2 >= world.getMaxY()) return false;
        for (int i = 1; i <= 2; i++) {
            BlockState state = world.getBlockState(base.above(i));
            if (!(state.is(stone) && state.getValue(SEGMENT) == i) && !state.canBeReplaced()) return false;
        }
        for (int i = 1; i <= 2; i++) world.setBlock(base.above(i), stone.defaultBlockState().setValue(SEGMENT, i), Block.UPDATE_ALL);
        return true;
    }

    @Override
    public BlockState playerWillDestroy(Level world, BlockPos pos, BlockState state, Player player) {
        // Breaking an upper segment also destroys the base, whose removal handling then clears the
        // remaining upper segment. Breaking the base itself is handled on removal instead.
        if (!world.isClientSide() && state.getValue(SEGMENT) > 0) {
            BlockPos base = basePos(pos, state);
            if (world.getBlockState(base).is(this)) {
                // Drops are judged against the base state, since the base is the block being
                // destroyed here, and creative players never get them.
                boolean drop = !player.isCreative() && player.hasCorrectToolForDrops(world.getBlockState(base));
                world.destroyBlock(base, drop, player);
            }
        }
        return super.playerWillDestroy(world,pos,state,player);
    }

    @Override
    public void setPlacedBy(Level world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(world,pos,state,placer,stack);
        // Tower completion and registration happen only for a server-side player placer; the
        // result of completeTower is ignored here.
        if(world instanceof ServerLevel serverWorld && placer instanceof ServerPlayer player){
            completeTower(world,pos);
            TravelService.register(serverWorld,pos,player);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level world, BlockPos pos, Player player, BlockHitResult hit) {
        if(player instanceof ServerPlayer serverPlayer){
            BlockPos base=basePos(pos,state);
            // A dye in the main hand sets the tower's channel to the dye's colour name and skips
            // the menu. One dye is consumed only when setChannel reports a change, but the click
            // succeeds either way.
            if(player.getMainHandItem().getItem() instanceof DyeItem) {
                if(TravelService.setChannel(serverPlayer,base,player.getMainHandItem().get(DataComponents.DYE).getName())) player.getMainHandItem().consume(1, player);
                return InteractionResult.SUCCESS;
            }
            // Each use tries to repair a partial tower. If that fails, the player is told, yet the
            // menu still opens for the base.
            if(!completeTower(world, base)) player.sendSystemMessage(Component.translatable("message.teleportstones.needs_height"));
            TravelService.open(serverPlayer,base);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel world, BlockPos pos, boolean moved) {
        // Runs for every removed segment. Removing the base drops its registry entry, keyed by the
        // dimension id string and base position, then clears only those blocks above that still
        // hold the matching segment. Removing an upper segment destroys a still-present base with
        // drops.
        int segment = state.getValue(SEGMENT);
        BlockPos base = pos.below(segment);
        if (segment == 0) {
            StoneRegistry.get(world.getServer()).removeAt(world.dimension().identifier().toString(), base);
            for (int i = 1; i <= 2; i++) {
                BlockState upper = world.getBlockState(base.above(i));
                if (upper.is(this) && upper.getValue(SEGMENT) == i) world.setBlock(base.above(i), Blocks.AIR.defaultBlockState(), 35);
            }
        } else {
            BlockState lower = world.getBlockState(base);
            if (lower.is(this) && lower.getValue(SEGMENT) == 0) world.destroyBlock(base, true);
        }
        super.affectNeighborsAfterRemoval(state, world, pos, moved);
    }
}
