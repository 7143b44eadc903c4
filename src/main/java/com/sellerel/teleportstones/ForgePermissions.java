/*
 * Declares the mod's three boolean permission nodes and answers permission checks through Forge's
 * `PermissionAPI`. `register` has to be given the gather event so the nodes are known before any
 * lookup. USE and PLACE default to allowed for everyone, and ADMIN defaults to the vanilla
 * gamemaster permission.
 */
package com.sellerel.teleportstones;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraftforge.server.permission.PermissionAPI;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionNode;
import net.minecraftforge.server.permission.nodes.PermissionTypes;

public final class ForgePermissions {
    public static final PermissionNode<Boolean> USE = new PermissionNode<>(
            "teleportstones",
            "use",
            PermissionTypes.BOOLEAN,
            (player, id, contexts) -> true);
    public static final PermissionNode<Boolean> PLACE = new PermissionNode<>(
            "teleportstones",
            "place",
            PermissionTypes.BOOLEAN,
            (player, id, contexts) -> true);
    public static final PermissionNode<Boolean> ADMIN = new PermissionNode<>(
            "teleportstones",
            "admin",
            PermissionTypes.BOOLEAN,
            (player, id, contexts) -> player != null && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER));

    private ForgePermissions() {
    }

    public static void register(PermissionGatherEvent.Nodes event) {
        event.addNodes(USE, PLACE, ADMIN);
    }

    public static boolean mayUse(ServerPlayer player) {
        return PermissionAPI.getPermission(player, USE);
    }

    public static boolean mayPlace(ServerPlayer player) {
        return PermissionAPI.getPermission(player, PLACE);
    }

    public static boolean isAdmin(ServerPlayer player) {
        return PermissionAPI.getPermission(player, ADMIN);
    }

    public static boolean mayAdminister(CommandSourceStack source) {
        // Player sources go through the ADMIN node, so permission plugins can override it. Console
        // and command-block sources fall back to their own gamemaster permission.
        return source.getEntity() instanceof ServerPlayer player
                ? isAdmin(player)
                : source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }
}
