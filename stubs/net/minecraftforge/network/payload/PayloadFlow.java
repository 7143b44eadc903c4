// Stand-in for Forge's PayloadFlow: registers payload types of one direction on a channel being built.
package net.minecraftforge.network.payload;

import java.util.function.BiConsumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.Channel;

public final class PayloadFlow<B, P extends CustomPacketPayload> {
    private final PayloadProtocol<B, P> protocol;
    private final boolean clientbound;

    PayloadFlow(PayloadProtocol<B, P> protocol, boolean clientbound) {
        this.protocol = protocol;
        this.clientbound = clientbound;
    }

    @SuppressWarnings("unchecked")
    public <T extends P> PayloadFlow<B, P> addMain(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec,
                                                   BiConsumer<T, CustomPayloadEvent.Context> handler) {
        // The channel's buffers are always RegistryFriendlyByteBuf, the B of every protocol built here.
        StreamCodec<? super RegistryFriendlyByteBuf, T> wire = (StreamCodec<? super RegistryFriendlyByteBuf, T>) (StreamCodec<?, T>) codec;
        if (protocol.routes.putIfAbsent(type.id(), new Channel.Route<>(clientbound, wire, handler)) != null)
            throw new IllegalStateException("payload " + type.id() + " registered twice");
        return this;
    }

    public PayloadFlow<B, P> serverbound() { return protocol.serverbound(); }

    public Channel<P> build() { return protocol.build(); }
}
