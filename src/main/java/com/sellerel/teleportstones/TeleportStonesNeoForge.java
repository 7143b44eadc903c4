/*
 * Wires the mod into NeoForge during construction. Registration, payload and creative-tab
 * listeners go on the mod bus, while command, stone-protection and server start/stop listeners go
 * on the game event bus. Config loading and the protection integration run in the constructor
 * after those listeners are attached. Each client-to-server payload is routed to a TravelService
 * method, with the sending player cast to ServerPlayer.
 */
package com.sellerel.teleportstones;

import java.util.Arrays;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("teleportstones")
public final class TeleportStonesNeoForge {
	public TeleportStonesNeoForge(IEventBus modBus, ModContainer container) {
		modBus.addListener(TeleportStones::register);
		modBus.addListener(this::registerPayloads);
		modBus.addListener(TeleportStones::addCreativeItems);
		// Register the GameTest listener only when this mod's namespace is listed
		// in the neoforge.enabledGameTestNamespaces system property.
		String namespaces = System.getProperty("neoforge.enabledGameTestNamespaces", "");
		boolean gameTestsEnabled = false;
		// The property value may hold both newlines and commas, so it is split on each and then
		// trimmed. For example, "minecraft, teleportstones" yields "minecraft" and
		// "teleportstones", which enables the listener. An unset property gives the empty default
		// and never matches.
		for (String ns : namespaces.lines().flatMap(l -> Arrays.stream(l.split(","))).map(String::trim).toList()) {
			if ("teleportstones".equals(ns)) { gameTestsEnabled = true; break; }
		}
		if (gameTestsEnabled) modBus.addListener(NeoForgeGameTests::register);
		NeoForgePermissions.bootstrap();
		NeoForge.EVENT_BUS.addListener(TeleportStones::registerCommands);
		NeoForge.EVENT_BUS.addListener(TeleportStones::protectStone);
		NeoForge.EVENT_BUS.addListener(TeleportStones::serverStarting);
		NeoForge.EVENT_BUS.addListener(TeleportStones::serverStopped);
		// Config is read during mod construction, ahead of the server-starting event that the
		// listener above receives.
		TeleportConfig.load();
		CommonProtectionIntegration.register();
		TeleportStones.LOGGER.info("Teleport Stones by Sam Placeholder initialized (Minecraft 26.2 / NeoForge).");
	}

	private void registerPayloads(RegisterPayloadHandlersEvent event) {
		// Both sides must agree on this payload version string for these channels to be accepted.
		PayloadRegistrar registrar = event.registrar("1.0.0");
		// Open is client-bound and is registered here with only a codec and no handler, so this
		// side just encodes it.
		registrar.playToClient(StonePayloads.Open.ID, StonePayloads.Open.CODEC);
		// The cast relies on playToServer payloads being handled on the server, where the sender
		// is always a ServerPlayer.
		registrar.playToServer(StonePayloads.Travel.ID, StonePayloads.Travel.CODEC, (StonePayloads.Travel payload, IPayloadContext context) -> TravelService.travel((ServerPlayer) context.player(), payload));
		registrar.playToServer(StonePayloads.Rename.ID, StonePayloads.Rename.CODEC, (StonePayloads.Rename payload, IPayloadContext context) -> TravelService.rename((ServerPlayer) context.player(), payload));
		registrar.playToServer(StonePayloads.ToggleFavorite.ID, StonePayloads.ToggleFavorite.CODEC, (StonePayloads.ToggleFavorite payload, IPayloadContext context) -> TravelService.toggleFavorite((ServerPlayer) context.player(), payload));
		registrar.playToServer(StonePayloads.CycleSort.ID, StonePayloads.CycleSort.CODEC, (StonePayloads.CycleSort payload, IPayloadContext context) -> TravelService.cycleSort((ServerPlayer) context.player(), payload));
		registrar.playToServer(StonePayloads.CycleVisibility.ID, StonePayloads.CycleVisibility.CODEC, (StonePayloads.CycleVisibility payload, IPayloadContext context) -> TravelService.cycleVisibility((ServerPlayer) context.player(), payload));
	}
}
