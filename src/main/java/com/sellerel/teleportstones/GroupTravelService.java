/*
 * Tracks short-lived group invitations and leader–follower links in static maps shared by every
 * caller. `MEMBERS` maps a leader to its followers and `LEADERS` maps each follower back to its
 * leader, and `accept` and `leave` keep the two maps in step. `travelFollowers` reads these links
 * to pull nearby members after a leader teleports, and `clear` empties all state.
 */
package com.sellerel.teleportstones;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class GroupTravelService {
    private record Invitation(UUID leader, long expiresAt) {
    }

    /**
     * Keyed by invitee, so a player holds at most one pending invitation and a newer one replaces
     * it.
     */
    private static final Map<UUID, Invitation> INVITATIONS = new HashMap<>();
    private static final Map<UUID, Set<UUID>> MEMBERS = new HashMap<>();
    private static final Map<UUID, UUID> LEADERS = new HashMap<>();

    private GroupTravelService() {
    }

    public static int invite(ServerPlayer leader, ServerPlayer player) {
        // Identity check: inviting yourself does nothing and sends no message.
        if (leader == player) return 0;
        // An invitation lives 1200 ticks of overworld time. Invited at tick 5000, it expires at
        // 6200, and because `accept` uses `<`, accepting at 6200 still works while 6201 fails.
        long expiresAt = leader.level().getServer().overworld().getGameTime() + 1200L;
        INVITATIONS.put(player.getUUID(), new Invitation(leader.getUUID(), expiresAt));
        player.sendSystemMessage(Component.translatable("message.teleportstones.group_invite", leader.getName()), false);
        leader.sendSystemMessage(Component.translatable("message.teleportstones.group_invited", player.getName()), false);
        return 1;
    }

    public static int accept(ServerPlayer player, ServerPlayer leader) {
        // Removing first consumes the invitation even when the leader does not match or the
        // invitation has expired.
        Invitation invitation = INVITATIONS.remove(player.getUUID());
        long gameTime = player.level().getServer().overworld().getGameTime();
        if (invitation == null || !invitation.leader().equals(leader.getUUID()) || invitation.expiresAt() < gameTime) {
            player.sendSystemMessage(Component.translatable("message.teleportstones.group_missing"), false);
            return 0;
        }
        // Clears any previous membership and disbands the player's own followers, so a player
        // belongs to at most one group. This also sends the "left" message.
        leave(player);
        MEMBERS.computeIfAbsent(leader.getUUID(), ignored -> new HashSet<>()).add(player.getUUID());
        LEADERS.put(player.getUUID(), leader.getUUID());
        player.sendSystemMessage(Component.translatable("message.teleportstones.group_joined", leader.getName()), false);
        leader.sendSystemMessage(Component.translatable("message.teleportstones.group_member_joined", player.getName()), false);
        return 1;
    }

    public static int leave(ServerPlayer player) {
        // Handles both roles: first as a follower of some leader, then as a leader of others.
        UUID leaderId = LEADERS.remove(player.getUUID());
        if (leaderId != null) {
            Set<UUID> members = MEMBERS.get(leaderId);
            if (members != null) {
                members.remove(player.getUUID());
                // Empty follower sets are removed so `MEMBERS` keeps no stale leaders.
                if (members.isEmpty()) MEMBERS.remove(leaderId);
            }
        }
        Set<UUID> followers = MEMBERS.remove(player.getUUID());
        // Former followers lose their link silently and get no message.
        if (followers != null) followers.forEach(LEADERS::remove);
        player.sendSystemMessage(Component.translatable("message.teleportstones.group_left"), false);
        return 1;
    }

    public static void travelFollowers(
            ServerPlayer leader,
            StoneRegistry.Stone destination,
            ServerLevel departureWorld,
            Vec3 departurePos) {
        // Iterates a copy so changes to the member set during travel cannot disturb the loop.
        for (UUID memberId : Set.copyOf(MEMBERS.getOrDefault(leader.getUUID(), Set.of()))) {
            ServerPlayer member = leader.level().getServer().getPlayerList().getPlayer(memberId);
            // Only online members in the same level object within 8 blocks (64 is 8 squared) of
            // the departure point are moved.
            if (member != null && member.level() == departureWorld && member.distanceToSqr(departurePos) <= 64.0) {
                TravelService.travelFollower(member, destination);
            }
        }
    }

    public static void clear() {
        INVITATIONS.clear();
        MEMBERS.clear();
        LEADERS.clear();
    }
}
