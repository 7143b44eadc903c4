/*
 * Stores every placed teleport stone under its UUID, along with per-player state: discovered and
 * favorite stone sets, list sort mode, a cooldown end tick and a return point, plus an optional
 * 81-int preview palette per stone. The static get loads or creates the one instance through the
 * server's data storage, and TYPE's codec converts between it and a CompoundTag using read and
 * writeNbt. Every mutator calls setDirty so the storage saves the change. Removing a stone also
 * removes its preview and strips it from every player's discovered and favorite sets.
 */
package com.sellerel.teleportstones;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class StoneRegistry extends SavedData {
    public enum Visibility {
        PRIVATE, DISCOVERED, TEAM, PUBLIC;
        /**
         * Wraps around past the last constant, e.g. PUBLIC (ordinal 3) gives (3 + 1) % 4 = 0, so
         * PRIVATE.
         */
        public Visibility next() { return values()[(ordinal() + 1) % values().length]; }
        /**
         * An unknown saved name falls back to DISCOVERED, so a bad value doesn't abort loading.
         */
        static Visibility read(String value) { try { return valueOf(value); } catch (IllegalArgumentException ignored) { return DISCOVERED; } }
    }

    public enum SortMode {
        FAVORITES, NAME, DISTANCE;
        public SortMode next() { return values()[(ordinal() + 1) % values().length]; }
        /**
         * Falls back to FAVORITES, the same default that sortMode uses for players with no stored
         * mode.
         */
        static SortMode read(String value) { try { return valueOf(value); } catch (IllegalArgumentException ignored) { return FAVORITES; } }
    }

    /**
     * The record is immutable, so rename, setVisibility and setChannel build a replacement and
     * store it with add; the shorter constructors default channel to "" and style to
     * "teleport_stone".
     */
    public record Stone(UUID id, UUID owner, String dimension, BlockPos pos, String name,
                        Visibility visibility, String channel, String style) {
        public Stone(UUID id, UUID owner, String dimension, BlockPos pos, String name, Visibility visibility) {
            this(id, owner, dimension, pos, name, visibility, "", "teleport_stone");
        }

        public Stone(UUID id, UUID owner, String dimension, BlockPos pos, String name, Visibility visibility, String channel) {
            this(id, owner, dimension, pos, name, visibility, channel, "teleport_stone");
        }
    }
    public record ReturnPoint(String dimension, BlockPos pos) {}

    /**
     * The codec maps the saved CompoundTag to a registry through read and back through writeNbt;
     * the factory gives an empty registry when nothing is saved yet.
     */
    private static final SavedDataType<StoneRegistry> TYPE = new SavedDataType<>(TeleportStones.id("network"),
            StoneRegistry::new, CompoundTag.CODEC.xmap(StoneRegistry::read, StoneRegistry::writeNbt), null);

    private final Map<UUID, Stone> stones = new HashMap<>();
    private final Map<UUID, Set<UUID>> discovered = new HashMap<>();
    private final Map<UUID, Set<UUID>> favorites = new HashMap<>();
    private final Map<UUID, SortMode> sortModes = new HashMap<>();
    private final Map<UUID, Long> cooldownUntil = new HashMap<>();
    private final Map<UUID, ReturnPoint> returnPoints = new HashMap<>();
    /**
     * Holds only palettes of exactly 81 ints, keyed by stone id; setPreview and read both enforce
     * that length.
     */
    private final Map<UUID, int[]> previews = new HashMap<>();

    public static StoneRegistry get(MinecraftServer server) { return server.getDataStorage().computeIfAbsent(TYPE); }

    public Stone get(UUID id) { return stones.get(id); }
    public Collection<Stone> all() { return List.copyOf(stones.values()); }
    public Set<UUID> discovered(UUID player) { return Set.copyOf(discovered.getOrDefault(player, Set.of())); }
    public boolean isDiscovered(UUID player, UUID stone) { return discovered.getOrDefault(player, Set.of()).contains(stone); }
    public boolean isFavorite(UUID player, UUID stone) { return favorites.getOrDefault(player, Set.of()).contains(stone); }
    public SortMode sortMode(UUID player) { return sortModes.getOrDefault(player, SortMode.FAVORITES); }
    public long cooldownUntil(UUID player) { return cooldownUntil.getOrDefault(player, 0L); }
    public ReturnPoint returnPoint(UUID player) { return returnPoints.get(player); }
    /**
     * Returns a clone so callers can't change the stored palette; a stone without a preview gets
     * an empty array rather than null.
     */
    public int[] preview(UUID stone) { int[] palette = previews.get(stone); return palette == null ? new int[0] : palette.clone(); }

    public void setPreview(UUID stone, int[] palette) {
        // A null palette or one of any other length clears the stored preview instead; setDirty
        // runs in both cases.
        if (palette != null && palette.length == 81) previews.put(stone, palette.clone());
        else previews.remove(stone);
        setDirty();
    }
    public void setCooldownUntil(UUID player, long tick) { cooldownUntil.put(player, tick); setDirty(); }
    public void setReturnPoint(UUID player, String dimension, BlockPos pos) {
        // immutable() keeps a mutable position passed in by the caller from changing the saved
        // point later.
        returnPoints.put(player, new ReturnPoint(dimension, pos.immutable()));
        setDirty();
    }

    /**
     * Also replaces any stone already stored under the same id, which is how the edit methods
     * below take effect.
     */
    public void add(Stone stone) { stones.put(stone.id(), stone); setDirty(); }
    public boolean discover(UUID player, UUID stone) {
        // Set.add returns false for a stone already known, so a repeat discovery neither marks the
        // data dirty nor reports true.
        if (!discovered.computeIfAbsent(player, ignored -> new HashSet<>()).add(stone)) return false;
        setDirty();
        return true;
    }

    public void toggleFavorite(UUID player, UUID stone) {
        Set<UUID> ids = favorites.computeIfAbsent(player, ignored -> new HashSet<>());
        // remove returns true only when the stone was a favorite; otherwise it is added, which
        // makes each call flip the state.
        if (!ids.remove(stone)) ids.add(stone);
        setDirty();
    }

    public SortMode cycleSort(UUID player) {
        // Steps to the following mode and stores it, e.g. DISTANCE wraps to FAVORITES.
        SortMode mode = sortMode(player).next();
        sortModes.put(player, mode);
        setDirty();
        return mode;
    }

    public void removeAt(String dimension, BlockPos pos) {
        // Scans all stones and takes the first whose dimension and position match; if none match,
        // nothing is removed.
        UUID id = stones.values().stream()
                .filter(stone -> stone.dimension().equals(dimension) && stone.pos().equals(pos))
                .map(Stone::id).findFirst().orElse(null);
        if (id != null) remove(id);
    }

    public void remove(UUID id) {
        // An unknown id returns early without marking the data dirty.
        if (stones.remove(id) == null) return;
        previews.remove(id);
        discovered.values().forEach(ids -> ids.remove(id));
        favorites.values().forEach(ids -> ids.remove(id));
        setDirty();
    }

    public void rename(UUID id, String name) {
        Stone old = stones.get(id);
        // Copies every field but the name; an unknown id is ignored. The two setters below work
        // the same way for visibility and channel.
        if (old != null) add(new Stone(id, old.owner(), old.dimension(), old.pos(), name, old.visibility(), old.channel(), old.style()));
    }

    public void setVisibility(UUID id, Visibility visibility) {
        Stone old = stones.get(id);
        if (old != null) add(new Stone(id, old.owner(), old.dimension(), old.pos(), old.name(), visibility, old.channel(), old.style()));
    }

    public void setChannel(UUID id, String channel) {
        Stone old = stones.get(id);
        if (old != null) add(new Stone(id, old.owner(), old.dimension(), old.pos(), old.name(), old.visibility(), channel, old.style()));
    }

    /**
     * Writes a "Stones" list, a "Players" list and a DataVersion of 4; read takes back the same
     * keys.
     */
    CompoundTag writeNbt() {
        CompoundTag root = new CompoundTag();
        ListTag stoneTags = new ListTag();
        for (Stone stone : stones.values()) {
            CompoundTag tag = new CompoundTag();
            tag.putString("Id", stone.id().toString());
            tag.putString("Owner", stone.owner().toString());
            tag.putString("Dimension", stone.dimension());
            // asLong packs the three coordinates into one long, which read unpacks with
            // BlockPos.of.
            tag.putLong("Pos", stone.pos().asLong());
            tag.putString("Name", stone.name());
            tag.putString("Visibility", stone.visibility().name());
            tag.putString("Channel", stone.channel());
            tag.putString("Style", stone.style());
            int[] palette = previews.get(stone.id());
            // Only an 81-int palette is written, so a stone without a preview has no "Preview"
            // key.
            if (palette != null && palette.length == 81) tag.putIntArray("Preview", palette);
            stoneTags.add(tag);
        }
        root.put("Stones", stoneTags);

        ListTag players = new ListTag();
        // Uses the union of keys from all five per-player maps, so a player with only a cooldown
        // or only a return point still gets an entry.
        Set<UUID> playerIds = new HashSet<>(discovered.keySet());
        playerIds.addAll(favorites.keySet());
        playerIds.addAll(sortModes.keySet());
        playerIds.addAll(cooldownUntil.keySet());
        playerIds.addAll(returnPoints.keySet());
        for (UUID player : playerIds) {
            CompoundTag tag = new CompoundTag();
            tag.putString("Player", player.toString());
            tag.put("Discovered", uuidList(discovered.getOrDefault(player, Set.of())));
            tag.put("Favorites", uuidList(favorites.getOrDefault(player, Set.of())));
            // Players with no stored value are written with the defaults, so a missing sort mode
            // saves as FAVORITES and a missing cooldown as 0.
            tag.putString("Sort", sortMode(player).name());
            tag.putLong("CooldownUntil", cooldownUntil(player));
            ReturnPoint point = returnPoint(player);
            // Return keys are written only when a point exists; read requires both keys to be
            // present.
            if (point != null) {
                tag.putString("ReturnDimension", point.dimension());
                tag.putLong("ReturnPos", point.pos().asLong());
            }
            players.add(tag);
        }
        root.put("Players", players);
        root.putInt("DataVersion", 4);
        return root;
    }

    private static ListTag uuidList(Set<UUID> ids) {
        ListTag list = new ListTag();
        ids.forEach(id -> list.add(StringTag.valueOf(id.toString())));
        return list;
    }

    /**
     * Skips entries that don't parse as a UUID and ids of stones that didn't load, so saved sets
     * never point at missing stones.
     */
    private static Set<UUID> readIds(CompoundTag tag, String key, Map<UUID, Stone> stones) {
        Set<UUID> ids = new HashSet<>();
        for (Tag value : tag.getListOrEmpty(key)) {
            try {
                UUID id = UUID.fromString(value.asString().orElse(""));
                if (stones.containsKey(id)) ids.add(id);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return ids;
    }

    /**
     * Stones must be read before players, because readIds filters player sets against
     * registry.stones.
     */
    static StoneRegistry read(CompoundTag root) {
        StoneRegistry registry = new StoneRegistry();
        for (Tag element : root.getListOrEmpty("Stones")) {
            // Non-compound entries are skipped, and a missing or malformed Id or Owner drops the
            // whole stone.
            if (!(element instanceof CompoundTag tag)) continue;
            UUID id;
            UUID owner;
            try {
                id = UUID.fromString(tag.getString("Id").orElse(""));
                owner = UUID.fromString(tag.getString("Owner").orElse(""));
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            // Any other missing field gets a default, e.g. a stone saved without a name loads as
            // "Teleport Stone" in the overworld.
            Visibility visibility = tag.getString("Visibility").map(Visibility::read).orElse(Visibility.DISCOVERED);
            registry.stones.put(id, new Stone(id, owner,
                    tag.getString("Dimension").orElse("minecraft:overworld"),
                    BlockPos.of(tag.getLong("Pos").orElse(0L)),
                    tag.getString("Name").orElse("Teleport Stone"),
                    visibility, tag.getString("Channel").orElse(""), tag.getString("Style").orElse("teleport_stone")));
            if (tag.contains("Preview")) {
                int[] palette = tag.getIntArray("Preview").orElseGet(() -> new int[0]);
                // A preview of the wrong length is dropped rather than stored.
                if (palette.length == 81) registry.previews.put(id, palette);
            }
        }

        for (Tag element : root.getListOrEmpty("Players")) {
            if (!(element instanceof CompoundTag tag)) continue;
            UUID player;
            try {
                player = UUID.fromString(tag.getString("Player").orElse(""));
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            // Discovered and favorite sets are stored even when empty, while sort mode and
            // cooldown are set only if their keys exist.
            registry.discovered.put(player, readIds(tag, "Discovered", registry.stones));
            registry.favorites.put(player, readIds(tag, "Favorites", registry.stones));
            tag.getString("Sort").ifPresent(value -> registry.sortModes.put(player, SortMode.read(value)));
            tag.getLong("CooldownUntil").ifPresent(value -> registry.cooldownUntil.put(player, value));
            if (tag.contains("ReturnDimension") && tag.contains("ReturnPos")) {
                registry.returnPoints.put(player, new ReturnPoint(tag.getString("ReturnDimension").orElse("minecraft:overworld"),
                        BlockPos.of(tag.getLong("ReturnPos").orElse(0L))));
            }
        }
        return registry;
    }
}
