/*
 * Answers three permission checks for a server player: use and place always pass, while admin
 * requires gamemaster command permission.
 */
package com.sellerel.teleportstones;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;

public final class PlatformPermissions {
	private PlatformPermissions() {}

	public static boolean use(ServerPlayer player) {
		return true;
	}

	public static boolean place(ServerPlayer player) {
		return true;
	}

	public static boolean admin(ServerPlayer player) {
		// Delegates to the player's own permission set, so operator level alone decides the
		// result.
		return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
	}
}
