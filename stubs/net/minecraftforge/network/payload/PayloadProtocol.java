// Stand-in for Forge's PayloadProtocol: the start of a channel's payload registrations, by direction.
package net.minecraftforge.network.payload;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraftforge.network.Channel;

public final class PayloadProtocol<B, P extends CustomPacketPayload> {
    private final Identifier name;
    final Map<Identifier, Channel.Route<?>> routes = new LinkedHashMap<>();

    public PayloadProtocol(Identifier name) { this.name = name; }

    public PayloadFlow<B, P> clientbound() { return new PayloadFlow<>(this, true); }

    public PayloadFlow<B, P> serverbound() { return new PayloadFlow<>(this, false); }

    Channel<P> build() { return new Channel<>(name, routes); }
}
