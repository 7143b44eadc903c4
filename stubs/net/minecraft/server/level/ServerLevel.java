// Stand-in for the game's server level: a level of a running server, also its world-generation view, saved in the world folder.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int maxY, Biome biome) {
        super(dimension, minY, maxY, biome);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    public List<ServerPlayer> players() { return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList(); }

    /** Particles the server sends to players: kept like the client's. */
    public void sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Adds one particle whatever count is and ignores speed, passing the offsets as its
        // velocity; the game sends count particles spread by those offsets to each nearby player.
        addParticle(type, x, y, z, dx, dy, dz);
    }

    /** Writes every block (its id and property values) and every block entity (through its own save) to this level's file. */
    public void save() {
        ListTag blockTags = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag tag = new CompoundTag(), properties = new CompoundTag();
            tag.putLong("Pos", pos);
            tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            state.getValues().forEach((property, value) -> properties.putString(property.getName(), value.toString()));
            tag.put("Properties", properties);
            blockTags.add(tag);
        });
        ListTag entityTags = new ListTag();
        blockEntities.values().forEach(entity -> entityTags.add(entity.saveWithFullMetadata(registryAccess())));
        CompoundTag root = new CompoundTag();
        root.put("Blocks", blockTags);
        root.put("BlockEntities", entityTags);
        try {
            Files.createDirectories(file().getParent());
            NbtIo.writeCompressed(root, file());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Reads back what save wrote, if the world folder has it: the blocks, then their block entities. Unknown blocks are left out. */
    public void load() {
        if (!Files.exists(file())) return;
        CompoundTag root;
        try {
            root = NbtIo.readCompressed(file());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        for (Tag element : root.getListOrEmpty("Blocks")) {
            CompoundTag tag = (CompoundTag) element, properties = tag.getCompoundOrEmpty("Properties");
            Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(tag.getString("Name").orElse("air")));
            if (block != null) block.getStateDefinition().getPossibleStates().stream()
                    .filter(state -> state.getValues().entrySet().stream().allMatch(e -> properties.getString(e.getKey().getName()).orElse("").equals(e.getValue().toString())))
                    .findFirst().ifPresent(state -> blocks.put(tag.getLong("Pos").orElse(0L), state));
        }
        for (Tag element : root.getListOrEmpty("BlockEntities")) {
            CompoundTag tag = (CompoundTag) element;
            BlockPos pos = new BlockPos(tag.getInt("x").orElse(0), tag.getInt("y").orElse(0), tag.getInt("z").orElse(0));
            addBlockEntity(BlockEntity.loadStatic(pos, getBlockState(pos), tag, registryAccess()));
        }
    }

    /**
     * One NBT file per dimension under dimensions/<namespace>/, unlike the game, which keeps a
     * dimension's chunks in region files.
     */
    private Path file() { return server.getWorldFolder().resolve("dimensions").resolve(dimension().identifier().getNamespace()).resolve(dimension().identifier().getPath() + ".dat"); }
}
