// Stand-in for the game's StreamCodec: writes a value into a buffer and reads it back.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    /** From a writer that takes the value first (such as an instance method) and a reader. */
    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override public V decode(B buffer) { return decoder.decode(buffer); }

            @Override public void encode(B buffer, V value) { encoder.encode(value, buffer); }
        };
    }

    @FunctionalInterface
    interface StreamMemberEncoder<B, V> { void encode(V value, B buffer); }

    @FunctionalInterface
    interface StreamDecoder<B, V> { V decode(B buffer); }
}
