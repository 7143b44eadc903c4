// Stand-in for the game's NbtOps: DynamicOps over the NBT tag tree.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    static Number numberOf(Tag tag) {
        if (tag instanceof ByteTag t) return t.value();
        if (tag instanceof IntTag t) return t.value();
        if (tag instanceof LongTag t) return t.value();
        if (tag instanceof FloatTag t) return t.value();
        if (tag instanceof DoubleTag t) return t.value();
        return null;
    }

    @Override public Tag createBoolean(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }
    @Override public Tag createInt(int value) { return new IntTag(value); }
    @Override public Tag createLong(long value) { return new LongTag(value); }
    @Override public Tag createFloat(float value) { return new FloatTag(value); }
    @Override public Tag createDouble(double value) { return new DoubleTag(value); }
    @Override public Tag createString(String value) { return StringTag.valueOf(value); }

    /** A non-empty list of ints becomes an int array. */
    @Override public Tag createList(Stream<Tag> values) {
        List<Tag> tags = values.toList();
        // Only all-int lists collapse to an array here; the game's NbtOps also turns all-byte and
        // all-long lists into byte and long arrays.
        if (!tags.isEmpty() && tags.stream().allMatch(t -> t instanceof IntTag))
            return new IntArrayTag(tags.stream().mapToInt(t -> ((IntTag) t).value()).toArray());
        ListTag list = new ListTag();
        list.addAll(tags);
        return list;
    }

    @Override public Tag createMap(Map<String, Tag> entries) {
        CompoundTag tag = new CompoundTag();
        entries.forEach(tag::put);
        return tag;
    }

    @Override public DataResult<Boolean> getBooleanValue(Tag input) {
        Number n = numberOf(input);
        return n != null ? DataResult.success(n.doubleValue() != 0) : DataResult.error("Not a boolean: " + input);
    }

    @Override public DataResult<Number> getNumberValue(Tag input) {
        Number n = numberOf(input);
        return n != null ? DataResult.success(n) : DataResult.error("Not a number: " + input);
    }

    @Override public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag t ? DataResult.success(t.value()) : DataResult.error("Not a string: " + input);
    }

    @Override public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag t)) return DataResult.error("Not a compound tag: " + input);
        Map<String, Tag> map = new LinkedHashMap<>();
        t.keySet().forEach(k -> map.put(k, t.get(k)));
        return DataResult.success(map);
    }

    @Override public <U> U convertTo(DynamicOps<U> out, Tag input) {
        // Every byte tag converts to a boolean here, so byte values other than 0 and 1 are lost;
        // the game's NbtOps converts bytes with createByte.
        if (input instanceof ByteTag t) return out.createBoolean(t.value() != 0);
        if (input instanceof IntTag t) return out.createInt(t.value());
        if (input instanceof LongTag t) return out.createLong(t.value());
        if (input instanceof FloatTag t) return out.createFloat(t.value());
        if (input instanceof DoubleTag t) return out.createDouble(t.value());
        if (input instanceof StringTag t) return out.createString(t.value());
        if (input instanceof IntArrayTag t) return out.createList(IntStream.of(t.getAsIntArray()).mapToObj(out::createInt));
        if (input instanceof ListTag t) return out.createList(t.stream().map(e -> convertTo(out, e)));
        Map<String, U> map = new LinkedHashMap<>();
        CompoundTag c = (CompoundTag) input;
        c.keySet().forEach(k -> map.put(k, convertTo(out, c.get(k))));
        return out.createMap(map);
    }
}
