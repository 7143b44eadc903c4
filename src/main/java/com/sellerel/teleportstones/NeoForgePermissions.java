/*
 * Declares three boolean permission nodes under the teleportstones namespace and answers use,
 * place and admin checks through the NeoForge permission API. bootstrap subscribes register to the
 * node-gathering event so the permission handler learns the nodes, and the query methods then
 * resolve one node for a given player.
 */
package com.sellerel.teleportstones;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.permission.PermissionAPI;
import net.neoforged.neoforge.server.permission.events.PermissionGatherEvent;
import net.neoforged.neoforge.server.permission.nodes.PermissionNode;
import net.neoforged.neoforge.server.permission.nodes.PermissionTypes;

/// Permission nodes for using, placing and administering stones.
/// By default everyone may use and place; administering needs gamemaster command permission.
public final class NeoForgePermissions {
    /**
     * The default resolver grants use to every player; a permission handler may override it.
     */
    public static final PermissionNode<Boolean> USE = new PermissionNode<>(
        "teleportstones",
        "use",
        PermissionTypes.BOOLEAN,
        (player, id, context) -> true
    );
    public static final PermissionNode<Boolean> PLACE = new PermissionNode<>(
        "teleportstones",
        "place",
        PermissionTypes.BOOLEAN,
        (player, id, context) -> true
    );
    /**
     * The default is true only for a non-null player who holds gamemaster command permission.
     */
    public static final PermissionNode<Boolean> ADMIN = new PermissionNode<>(
        "teleportstones",
        "admin",
        PermissionTypes.BOOLEAN,
        (player, id, context) -> player != null
            && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)
    );

    private NeoForgePermissions() {}

    /**
     * Must run at startup so the nodes are added when the gather event fires.
     */
    public static void bootstrap() {
        NeoForge.EVENT_BUS.addListener(NeoForgePermissions::register);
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

    /**
     * Player sources go through the ADMIN node, so handler overrides apply; a source with no
     * player entity falls back straight to the gamemaster check.
     */
    public static boolean mayAdminister(CommandSourceStack source) {
        return source.getEntity() instanceof ServerPlayer player
            ? isAdmin(player)
            : source.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }
}
