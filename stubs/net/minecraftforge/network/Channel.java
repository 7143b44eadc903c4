// Stand-in for Forge's network Channel: carries each payload through its stream codec between the server and the integrated client.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.function.BiConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public final class Channel<P extends CustomPacketPayload> {
    private final Identifier name;
    private final Map<Identifier, Route<?>> routes;

    public Channel(Identifier name, Map<Identifier, Route<?>> routes) {
        this.name = name;
        this.routes = Map.copyOf(routes);
    }

    /** Encodes, decodes (all bytes must be read) and hands the copy to the receiving side's handler. */
    public void send(P payload, PacketDistributor.PacketTarget target) {
        Route<?> route = routes.get(payload.type().id());
        if (route == null) throw new IllegalArgumentException("payload " + payload.type().id() + " is not registered on channel " + name);
        if (route.clientbound() != target.clientbound())
            throw new IllegalStateException("payload " + payload.type().id() + " cannot be sent " + (target.clientbound() ? "to a client" : "to the server"));
        Minecraft client = Minecraft.getInstance();
        Object clientPlayer = client == null ? null : client.player;
        // Unlike Forge, which writes the payload to the network connection, this stub runs it
        // in-process: a clientbound payload reaches its handler only if the target is the
        // integrated client's player, else it is dropped, and a serverbound one is handled with
        // the client player as sender.
        if (target.clientbound()) {
            route.deliver(payload, target.player(), clientPlayer == target.player(), null);
        } else if (clientPlayer != null) {
            ServerPlayer sender = (ServerPlayer) clientPlayer;
            route.deliver(payload, sender, true, sender);
        }
    }

    /** One registered payload type: its direction, codec and handler. */
    public record Route<T>(boolean clientbound, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                           BiConsumer<T, CustomPayloadEvent.Context> handler) {
        @SuppressWarnings("unchecked")
        private void deliver(Object payload, ServerPlayer serverEnd, boolean connected, ServerPlayer sender) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), serverEnd.getServer().registryAccess());
            codec.encode(buffer, (T) payload);
            T copy = codec.decode(buffer);
            if (buffer.readableBytes() != 0)
                throw new IllegalStateException(buffer.readableBytes() + " bytes left unread after decoding " + copy.getClass().getSimpleName());
            if (connected) handler.accept(copy, new CustomPayloadEvent.Context(clientbound, sender));
        }
    }

    @FunctionalInterface
    public interface VersionTest {
        boolean accepts(int version);

        static VersionTest exact(int version) { return other -> other == version; }
    }
}
