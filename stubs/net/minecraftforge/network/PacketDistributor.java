// Stand-in for Forge's PacketDistributor: where a payload goes, to one player's client or to the server.
package net.minecraftforge.network;

import java.util.Objects;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(true);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(false);
    private final boolean clientbound;

    private PacketDistributor(boolean clientbound) { this.clientbound = clientbound; }

    public PacketTarget with(T player) { return new PacketTarget(clientbound, (ServerPlayer) Objects.requireNonNull(player)); }

    public PacketTarget noArg() {
        if (clientbound) throw new IllegalArgumentException("a player target needs the player");
        return new PacketTarget(false, null);
    }

    /** player: the receiving player of a clientbound payload, null for the server. */
    public record PacketTarget(boolean clientbound, ServerPlayer player) {}
}
