// Stand-in for Forge's ServerStartingEvent: posted while the server starts, before players join.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class ServerStartingEvent {
    public static final EventBus<ServerStartingEvent> BUS = new EventBus<>();
    private final MinecraftServer server;

    public ServerStartingEvent(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }
}
