// Stand-in for the game's command source: who runs a command, at what operator level, and where feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.Entity;

public final class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final int permissionLevel;
    private final String name;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, int permissionLevel, String name) {
        this.server = server; this.level = level; this.entity = entity; this.permissionLevel = permissionLevel; this.name = name;
    }

    /** A player's own source, at the player's operator level. */
    public static CommandSourceStack of(ServerPlayer player) { return new CommandSourceStack(player.getServer(), player.level(), player, player.permissionLevel, player.getScoreboardName()); }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Entity getEntity() { return entity; }
    public PermissionSet permissions() { return new PermissionSet(permissionLevel); }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer player ? player : null; }
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** Feedback to the source; broadcast also tells the other operators online and the console. */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        Component text = message.get();
        send(text);
        // No game rules are checked in this stub; in the game, the broadcast also depends on the
        // command-feedback and admin-logging rules, and the notice is grey italic.
        if (!broadcast) return;
        Component notice = Component.literal("[" + name + ": " + text.getString() + "]");
        server.getPlayerList().getPlayers().stream().filter(p -> p != entity && p.permissionLevel >= 2).forEach(p -> p.sendSystemMessage(notice));
        if (entity != null) server.sendSystemMessage(notice);
    }

    /**
     * Sent unstyled, unlike the game, which colours failure messages red.
     */
    public void sendFailure(Component message) { send(message); }

    private void send(Component message) {
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(message);
        else server.sendSystemMessage(message);
    }
}
