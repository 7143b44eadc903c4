// Stand-in for the game's FriendlyByteBuf: a Netty buffer with the game's wire formats (VarInt, UTF-8 strings, UUIDs).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public int readableBytes() { return source.readableBytes(); }

    public void writeBoolean(boolean value) { source.writeBoolean(value); }

    public boolean readBoolean() { return source.readBoolean(); }

    public void writeInt(int value) { source.writeInt(value); }

    public int readInt() { return source.readInt(); }

    public void writeUUID(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
    }

    public UUID readUUID() { return new UUID(source.readLong(), source.readLong()); }

    /** 7 bits a byte, low groups first; the high bit says another byte follows. */
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt longer than 5 bytes");
    }

    /** The UTF-8 bytes after their count as a VarInt; at most maxLength chars. */
    public void writeUtf(String value, int maxLength) {
        // Throws IllegalArgumentException here, where the game's buffer throws Netty's
        // EncoderException.
        if (value.length() > maxLength) throw new IllegalArgumentException("String longer than " + maxLength + " chars");
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
    }

    public String readUtf(int maxLength) {
        int size = readVarInt();
        // These checks throw IllegalStateException, where the game's buffer throws Netty's
        // DecoderException.
        if (size < 0 || size > 3L * maxLength) throw new IllegalStateException("String of " + size + " bytes over the limit of " + maxLength + " chars");
        if (size > source.readableBytes()) throw new IllegalStateException("String of " + size + " bytes, only " + source.readableBytes() + " left");
        String value = source.readCharSequence(size, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) throw new IllegalStateException("String longer than " + maxLength + " chars");
        return value;
    }
}
