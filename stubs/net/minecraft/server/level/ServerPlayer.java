// Stand-in for the game's server player: a player of a running server, with its chat and action bar.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(ServerLevel level, String name, GameType type) { super(level, name, type); }

    @Override public ServerLevel level() { return (ServerLevel) level; }
    public MinecraftServer getServer() { return level().getServer(); }

    /** With overlay, the message shows above the hotbar. */
    public void sendSystemMessage(Component message, boolean overlay) { if (overlay) actionBar.add(message); else chat.add(message); }
}
