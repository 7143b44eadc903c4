// Stand-in for Forge's ChannelBuilder: names a channel and its protocol version, then opens a payload protocol.
package net.minecraftforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraftforge.network.payload.PayloadProtocol;

public final class ChannelBuilder {
    private final Identifier name;
    private int version;
    private Channel.VersionTest acceptedVersions = Channel.VersionTest.exact(0);

    private ChannelBuilder(Identifier name) { this.name = name; }

    public static ChannelBuilder named(Identifier name) { return new ChannelBuilder(name); }

    public ChannelBuilder networkProtocolVersion(int version) {
        this.version = version;
        return this;
    }

    public ChannelBuilder acceptedVersions(Channel.VersionTest test) {
        this.acceptedVersions = test;
        return this;
    }

    public ChannelBuilder payloadChannel() { return this; }

    /** The play-phase protocol; both ends here run this build, so its own version must be accepted. */
    public PayloadProtocol<RegistryFriendlyByteBuf, CustomPacketPayload> play() {
        if (!acceptedVersions.accepts(version)) throw new IllegalStateException("channel " + name + " refuses its own version " + version);
        return new PayloadProtocol<>(name);
    }
}
