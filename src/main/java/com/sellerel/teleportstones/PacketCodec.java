/*
 * Pairs a writer and a reader so a value can be written to a network byte buffer and read back,
 * with decode reading fields in the order encode wrote them.
 */
package com.sellerel.teleportstones;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

public record PacketCodec<T>(BiConsumer<T, FriendlyByteBuf> writer, Function<FriendlyByteBuf, T> reader) {

    public static <T> PacketCodec<T> ofMember(BiConsumer<T, FriendlyByteBuf> writer,
                                              Function<FriendlyByteBuf, T> reader) {
        return new PacketCodec<>(writer, reader);
    }

    public void encode(FriendlyByteBuf buffer, T value) {
        // The writer takes the value first and the buffer second, the reverse of this method's
        // parameters.
        this.writer.accept(value, buffer);
    }

    public T decode(FriendlyByteBuf buffer) {
        return this.reader.apply(buffer);
    }
}
