// Stand-in for the game's player list: the players online.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public final class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** A player joins in the overworld, in the given game mode, at operator level 0, with the id of their name's account (the same at every join). */
    public ServerPlayer join(String name, GameType type) {
        ServerPlayer player = new ServerPlayer(server.overworld(), name, type);
        player.setUUID(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)));
        placeNewPlayer(player);
        return player;
    }
    public void placeNewPlayer(ServerPlayer player) { players.add(player); player.level().addFreshEntity(player); }
    public void remove(ServerPlayer player) { players.remove(player); player.level().removeEntity(player); }
    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }
    public ServerPlayer getPlayer(UUID id) { return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null); }
    public ServerPlayer getPlayerByName(String name) { return players.stream().filter(p -> p.getScoreboardName().equalsIgnoreCase(name)).findFirst().orElse(null); }
}
