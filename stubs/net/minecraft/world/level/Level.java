// Stand-in for the game's level: blocks, block entities, entities, particles and sounds of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    public record Particle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {}
    public record Sound(BlockPos pos, SoundEvent sound, SoundSource source) {}

    public final RandomSource random = RandomSource.create();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    protected final Map<Long, BlockState> blocks = new HashMap<>();
    protected final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    protected final Set<Long> changed = new HashSet<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<Long, Biome> biomes = new HashMap<>();
    private final ResourceKey<Level> dimension;
    private final int minY;
    private final int maxY;
    private final Biome defaultBiome;
    private final WorldBorder border = new WorldBorder();

    protected Level(ResourceKey<Level> dimension, int minY, int maxY, Biome defaultBiome) {
        this.dimension = dimension; this.minY = minY; this.maxY = maxY; this.defaultBiome = defaultBiome;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return false; }
    public abstract MinecraftServer getServer();
    public RegistryAccess registryAccess() { return getServer().registryAccess(); }
    public long getGameTime() { return getServer().getGameTime(); }
    public int getMinY() { return minY; }
    /** The highest block row. */
    public int getMaxY() { return maxY; }
    /**
     * This is fixed at 63 for every dimension. The game takes it from the level's generator
     * settings.
     */
    public int getSeaLevel() { return 63; }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < minY || pos.getY() > maxY; }
    public WorldBorder getWorldBorder() { return border; }
    /**
     * Every chunk counts as loaded here.
     */
    public boolean hasChunk(int x, int z) { return true; }
    public LevelChunk getChunk(BlockPos pos) { return new LevelChunk(this, pos.getX() >> 4, pos.getZ() >> 4); }

    @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState()); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos.asLong()); }
    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    public void markChanged(BlockPos pos) { changed.add(pos.asLong()); }

    /**
     * Sets a block, as the game does: false when nothing changes; the old block entity goes when the
     * block changes, a new one is made by the new block; on the server the old state's removal hook runs.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here. Apart from the old state's removal hook, no neighbour or
        // shape updates run.
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        long key = pos.asLong();
        if (state.isAir()) blocks.remove(key); else blocks.put(key, state);
        changed.add(key);
        BlockEntity oldEntity = blockEntities.get(key);
        if (oldEntity != null && !state.is(old.getBlock())) { blockEntities.remove(key).setRemoved(); oldEntity = null; }
        if (oldEntity != null) oldEntity.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock block) addBlockEntity(block.newBlockEntity(pos, state));
        if (!old.is(state.getBlock()) && this instanceof ServerLevel server) old.affectNeighborsAfterRemoval(server, pos, false);
        return true;
    }

    /** Keeps a block entity if its type may live in the block there. */
    public void addBlockEntity(BlockEntity entity) {
        if (entity == null || !entity.getType().isValid(getBlockState(entity.getBlockPos()))) return;
        entity.setLevel(this);
        blockEntities.put(entity.getBlockPos().asLong(), entity);
    }

    /**
     * This always leaves air and ignores moved. The game leaves the block's fluid, so a
     * waterlogged block turns to water.
     */
    public boolean removeBlock(BlockPos pos, boolean moved) { return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); }
    public boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }

    /** Removes the block; with drop, its loot falls first as item entities. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        // The breaker is ignored, there are no break particles or sound, and air replaces any
        // fluid, unlike the game.
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) dropResources(state, pos);
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public void dropResources(BlockState state, BlockPos pos) {
        for (ItemStack stack : Block.getDrops(state)) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = maxY; y >= minY; y--) if (type.isOpaque(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        return minY;
    }
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }

    /**
     * Biomes vary only by x and z here. The game keeps them in 3D cells of four blocks.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return Holder.direct(biomes.getOrDefault(new BlockPos(pos.getX(), 0, pos.getZ()).asLong(), defaultBiome)); }
    public void setBiome(int x, int z, Biome biome) { biomes.put(new BlockPos(x, 0, z).asLong(), biome); }

    /** True when no block's collision shape reaches into the box. */
    public boolean noCollision(Entity entity, AABB box) {
        // Only block shapes are checked here. The game also counts entity hard collisions and the
        // world border.
        for (int x = (int) Math.floor(box.minX()); x < Math.ceil(box.maxX()); x++)
            for (int y = (int) Math.floor(box.minY()); y < Math.ceil(box.maxY()); y++)
                for (int z = (int) Math.floor(box.minZ()); z < Math.ceil(box.maxZ()); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB part : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) if (part.move(x, y, z).intersects(box)) return false;
                }
        return true;
    }

    public void addFreshEntity(Entity entity) { if (!entities.contains(entity)) entities.add(entity); }
    public void removeEntity(Entity entity) { entities.remove(entity); }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast).filter(e -> e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }

    /**
     * Particles are recorded here. On the game's server this call shows nothing.
     */
    public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) { particles.add(new Particle(type, x, y, z, dx, dy, dz)); }
    /**
     * Volume, pitch and the excluded player are dropped. Only position, sound and category are
     * kept.
     */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { sounds.add(new Sound(pos, sound, source)); }
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source) { playSound(except, pos, sound, source, 1, 1); }
}
