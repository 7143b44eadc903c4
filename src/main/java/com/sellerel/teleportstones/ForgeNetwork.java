/*
 * Registers one versioned play channel carrying a single client-bound payload that opens the stone
 * screen and five server-bound payloads that `TravelService` handles. `initialize` must run before
 * `sendToPlayer` or `sendToServer`, because both read the static channel it stores. Server-bound
 * payloads are dropped when no sending player exists; otherwise the service call is queued with
 * that player as argument.
 */
package com.sellerel.teleportstones;

import com.sellerel.teleportstones.client.ForgeClientPackets;

import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.Channel;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.payload.PayloadFlow;
import net.minecraftforge.network.payload.PayloadProtocol;

public final class ForgeNetwork {
    /**
     * Peers must report exactly this version, because `acceptedVersions` uses an exact test, so
     * any change here splits old and new installs.
     */
    private static final int PROTOCOL = 1;
    private static Channel<CustomPacketPayload> channel;

    private ForgeNetwork() {
    }

    public static synchronized void initialize() {
        // Repeated calls return early, and `synchronized` stops two threads from both building and
        // registering the channel.
        if (channel != null) return;
        PayloadProtocol<RegistryFriendlyByteBuf, CustomPacketPayload> protocol = ChannelBuilder
                .named(TeleportStones.id("main"))
                .networkProtocolVersion(PROTOCOL)
                .acceptedVersions(Channel.VersionTest.exact(PROTOCOL))
                .payloadChannel()
                .play();
        PayloadFlow<RegistryFriendlyByteBuf, CustomPacketPayload> flow = protocol.clientbound();
        flow.addMain(StonePayloads.Open.ID, StonePayloads.Open.CODEC, ForgeNetwork::handleOpen);
        // Switching the flow direction here means every payload registered below travels from
        // client to server, so registration order matters.
        flow = flow.serverbound();
        flow.addMain(StonePayloads.Travel.ID, StonePayloads.Travel.CODEC,
                (payload, context) -> withSender(context, player -> TravelService.travel(player, payload)));
        flow.addMain(StonePayloads.Rename.ID, StonePayloads.Rename.CODEC,
                (payload, context) -> withSender(context, player -> TravelService.rename(player, payload)));
        flow.addMain(StonePayloads.ToggleFavorite.ID, StonePayloads.ToggleFavorite.CODEC,
                (payload, context) -> withSender(context, player -> TravelService.toggleFavorite(player, payload)));
        flow.addMain(StonePayloads.CycleSort.ID, StonePayloads.CycleSort.CODEC,
                (payload, context) -> withSender(context, player -> TravelService.cycleSort(player, payload)));
        flow.addMain(StonePayloads.CycleVisibility.ID, StonePayloads.CycleVisibility.CODEC,
                (payload, context) -> withSender(context, player -> TravelService.cycleVisibility(player, payload)));
        channel = flow.build();
    }

    private static void handleOpen(StonePayloads.Open payload, CustomPayloadEvent.Context context) {
        // Both checks are required: the packet must be handled on the logical client and the game
        // must be running as a physical client.
        if (context.isClientSide() && FMLEnvironment.dist == Dist.CLIENT) ForgeClientPackets.open(payload);
    }

    private static void withSender(CustomPayloadEvent.Context context, Consumer<ServerPlayer> action) {
        ServerPlayer sender = context.getSender();
        // A packet without a player sender is ignored. `enqueueWork` moves the service call off
        // the network thread onto the main thread.
        if (sender != null) context.enqueueWork(() -> action.accept(sender));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        requireChannel().send(payload, PacketDistributor.PLAYER.with(player));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        requireChannel().send(payload, PacketDistributor.SERVER.noArg());
    }

    private static Channel<CustomPacketPayload> requireChannel() {
        // Reached when a send happens before `initialize`.
        if (channel == null) throw new IllegalStateException("Teleport Stones network channel is not initialized");
        return channel;
    }
}
