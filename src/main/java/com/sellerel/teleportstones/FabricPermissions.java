package com.sellerel.teleportstones;

import net.fabricmc.fabric.api.permission.v1.PermissionContextOwner;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

/**
 * Thin wrapper around Fabric's permission API. Nodes use the mod's
 * id namespace:
 *
 * <ul>
 *   <li>{@code use} (default: every player)</li>
 *   <li>{@code place} (default: every player)</li>
 *   <li>{@code admin} (default: players with the gamemaster
 *       command permission)</li>
 * </ul>
 */
public final class FabricPermissions {

    private FabricPermissions() {}

    /** Checks the {@code use} node; granted by default. */
    public static boolean mayUse(ServerPlayer player) {
        return check(player, "use", true);
    }

    /** Checks the {@code place} node; granted by default. */
    public static boolean mayPlace(ServerPlayer player) {
        return check(player, "place", true);
    }

    /**
     * Checks the {@code admin} node, falling back to the player's
     * gamemaster command permission.
     */
    public static boolean isAdmin(ServerPlayer player) {
        return check(
                player, "admin",
                player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER));
    }

    /**
     * A source without a player needs the gamemaster command permission;
     * a player source is checked through {@link #isAdmin(ServerPlayer)}.
     */
    public static boolean mayAdminister(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        // Sources without a player skip the mod's nodes entirely.
        if (player == null) {
            return source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
        }
        return isAdmin(player);
    }

    private static boolean check(ServerPlayer player, String path, boolean fallback) {
        // The path becomes a node in the mod's namespace.
        Identifier key = TeleportStones.id(path);
        // The cast relies on the server player carrying a permission context. The fallback is
        // returned when no permission handler gives an answer for the node.
        return ((PermissionContextOwner) player).checkPermission(key, fallback);
    }
}
