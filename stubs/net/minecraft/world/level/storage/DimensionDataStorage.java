// Stand-in for the game's saved data storage: loads each saved data through its codec when first asked, saves dirty ones.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class DimensionDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, ignored -> {
            Path file = file(type);
            if (!Files.exists(file)) return type.constructor().get();
            try {
                // Parsed as stored; the game first upgrades old data through the type's data fix
                // type, which this ignores.
                return type.codec().parse(NbtOps.INSTANCE, NbtIo.readCompressed(file).get("data")).getOrThrow();
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        });
    }

    /** Writes every dirty saved data to its file. */
    @SuppressWarnings("unchecked")
    public void saveAndJoin() {
        cache.forEach((type, data) -> {
            if (!data.isDirty()) return;
            // The game's root tag also carries a DataVersion; this writes only data.
            CompoundTag root = new CompoundTag();
            root.put("data", ((SavedDataType<SavedData>) type).codec().encodeStart(NbtOps.INSTANCE, data).getOrThrow());
            try {
                Files.createDirectories(folder);
                NbtIo.writeCompressed(root, file(type));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            data.setDirty(false);
        });
    }

    private Path file(SavedDataType<?> type) { return folder.resolve(type.id().getNamespace() + "_" + type.id().getPath().replace('/', '_') + ".dat"); }
}
