// Stand-in for the game's NbtIo: saves a compound tag as a gzipped binary file and reads it back.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(path))))) {
            write(tag, out);
        }
    }

    public static CompoundTag readCompressed(Path path) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            if (read(in) instanceof CompoundTag tag) return tag;
            throw new IOException("Not a compound tag file: " + path);
        }
    }

    // Each tag is a type byte and its payload; a compound lists (tag, name) entries and ends with type 0.
    private static void write(Tag tag, DataOutput out) throws IOException {
        // Unlike the game's format, the root carries no name, a compound entry's name comes after
        // its payload rather than before, and each list element carries its own type byte instead
        // of one shared byte, so these files and the game's cannot read each other.
        if (tag instanceof ByteTag t) { out.writeByte(1); out.writeByte(t.value()); }
        else if (tag instanceof IntTag t) { out.writeByte(3); out.writeInt(t.value()); }
        else if (tag instanceof LongTag t) { out.writeByte(4); out.writeLong(t.value()); }
        else if (tag instanceof FloatTag t) { out.writeByte(5); out.writeFloat(t.value()); }
        else if (tag instanceof DoubleTag t) { out.writeByte(6); out.writeDouble(t.value()); }
        else if (tag instanceof StringTag t) { out.writeByte(8); out.writeUTF(t.value()); }
        else if (tag instanceof ListTag t) {
            out.writeByte(9);
            out.writeInt(t.size());
            for (Tag e : t) write(e, out);
        } else if (tag instanceof CompoundTag t) {
            out.writeByte(10);
            for (String key : t.keySet()) {
                write(t.get(key), out);
                out.writeUTF(key);
            }
            out.writeByte(0);
        } else {
            int[] data = ((IntArrayTag) tag).getAsIntArray();
            out.writeByte(11);
            out.writeInt(data.length);
            for (int i : data) out.writeInt(i);
        }
    }

    private static Tag read(DataInput in) throws IOException {
        byte type = in.readByte();
        switch (type) {
            case 0: return null;
            case 1: return new ByteTag(in.readByte());
            case 3: return new IntTag(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 5: return new FloatTag(in.readFloat());
            case 6: return new DoubleTag(in.readDouble());
            case 8: return StringTag.valueOf(in.readUTF());
            case 9: {
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--) list.add(read(in));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (Tag value = read(in); value != null; value = read(in)) tag.put(in.readUTF(), value);
                return tag;
            }
            case 11: {
                int[] data = new int[in.readInt()];
                for (int i = 0; i < data.length; i++) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
