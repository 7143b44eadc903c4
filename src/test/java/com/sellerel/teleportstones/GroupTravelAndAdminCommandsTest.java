package com.sellerel.teleportstones;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.FMLPaths;

/** Jobs 18 and 19, typed by players and at the console. */
class GroupTravelAndAdminCommandsTest {
    @Test
    void membersInRangeFollowTheLeaderUntilTheyLeave() {
        var server = TestWorld.start();
        ServerPlayer alice = join(server, "alice"), bob = join(server, "bob"), carol = join(server, "carol"), dave = join(server, "dave");
        StoneRegistry.Stone far = place(alice, 2000), home = place(alice, 0);
        for (ServerPlayer p : List.of(alice, bob, carol, dave)) { use(p, far.pos()); p.experienceLevel = 5; }
        for (ServerPlayer p : List.of(bob, carol, dave)) {
            String name = p.getScoreboardName();
            assertEquals(1, run(alice, "/teleportstones invite " + name));
            assertEquals("Invited " + name + " to your travel group.", last(alice.chat));
            String invite = last(p.chat);
            assertEquals("alice invited you to travel together. Use /teleportstones accept alice to join.", invite);
            assertEquals(1, run(p, invite.substring(invite.indexOf("Use ") + 4, invite.indexOf(" to join."))));
            assertEquals("You joined alice's travel group.", last(p.chat));
            assertEquals(name + " joined your travel group.", last(alice.chat));
        }
        bob.setPos(new Vec3(2.5, 1, 6.5));
        carol.setPos(new Vec3(2.5, 1, 12.5));
        dave.teleportTo(server.getLevel(Level.NETHER), 2.5, 1, 0.5, Set.of(), 0, 0, false);

        travel(alice, home.pos());
        assertTrue(bob.distanceToSqr(Vec3.atCenterOf(far.pos())) < 16);
        assertEquals("Your group arrived at Stone 2000, 0.", last(bob.actionBar));
        assertEquals(3, bob.experienceLevel);
        assertEquals(new Vec3(2.5, 1, 12.5), carol.position());
        assertEquals(new Vec3(2.5, 1, 0.5), dave.position());

        assertEquals(1, run(bob, "/teleportstones leave"));
        assertEquals("You left your travel group.", last(bob.chat));
        server.setGameTime(server.overworld().getGameTime() + 200);
        var bobAt = bob.position();
        travel(alice, far.pos());
        assertTrue(alice.distanceToSqr(Vec3.atCenterOf(home.pos())) < 16);
        assertEquals(bobAt, bob.position());
    }

    @Test
    void theConsoleListsRemovesRenamesAndReloads() throws Exception {
        var server = TestWorld.start();
        var alice = join(server, "alice");
        var stone = place(alice, 0);
        use(alice, stone.pos());
        var registry = StoneRegistry.get(server);
        registry.toggleFavorite(alice.getUUID(), stone.id());
        for (int i = 0; i < 100; i++)
            registry.add(new StoneRegistry.Stone(UUID.randomUUID(), alice.getUUID(), stone.dimension(), new BlockPos(i, 5, 50), "S" + i, StoneRegistry.Visibility.PUBLIC));

        assertEquals(101, console(server, "teleportstones admin list"));
        assertEquals("Teleport Stones: 101", server.consoleLog.get(0).getString());
        assertEquals(101, server.consoleLog.size());
        assertTrue(text(server.consoleLog).contains(stone.id() + " | Stone 0, 0 | minecraft:overworld | 0, 1, 0"));

        assertEquals(1, console(server, "teleportstones admin rename " + stone.id() + "  Market\u0007 Hall "));
        assertEquals("Market Hall", registry.get(stone.id()).name());
        assertEquals(List.of("Teleport stone renamed to Market Hall."), text(server.consoleLog));
        assertEquals(0, console(server, "teleportstones admin rename " + stone.id() + " \u00a7\u200b"));
        assertEquals("Market Hall", registry.get(stone.id()).name());

        assertTrue(registry.isDiscovered(alice.getUUID(), stone.id()) && registry.isFavorite(alice.getUUID(), stone.id()));
        assertEquals(1, console(server, "teleportstones admin remove " + stone.id()));
        assertEquals(List.of("Teleport stone removed."), text(server.consoleLog));
        assertNull(registry.get(stone.id()));
        assertFalse(registry.isDiscovered(alice.getUUID(), stone.id()) || registry.isFavorite(alice.getUUID(), stone.id()));

        var file = FMLPaths.CONFIGDIR.get().resolve("teleportstones.json");
        var saved = Files.readString(file);
        try {
            Files.writeString(file, saved.replace("\"cooldownSeconds\": 5", "\"cooldownSeconds\": 9"));
            assertEquals(1, console(server, "teleportstones admin reload"));
            assertEquals(9, TeleportConfig.get().cooldownSeconds);
            assertEquals(List.of("Teleport Stones config reloaded."), text(server.consoleLog));
        } finally {
            Files.writeString(file, saved);
            TeleportConfig.load();
        }
    }

    @Test
    void anInvitationLasts1200TicksForItsLeaderOnly() {
        var server = TestWorld.start();
        ServerPlayer alice = join(server, "alice"), bob = join(server, "bob"), carol = join(server, "carol");
        long now = server.overworld().getGameTime();
        run(alice, "/teleportstones invite bob");
        assertEquals(0, run(bob, "/teleportstones accept carol"));
        assertEquals("You have no valid invitation from that player.", last(bob.chat));
        assertEquals(0, run(bob, "/teleportstones accept alice"));
        run(alice, "/teleportstones invite bob");
        server.setGameTime(now + 1200);
        assertEquals(1, run(bob, "/teleportstones accept alice"));
        run(alice, "/teleportstones invite carol");
        server.setGameTime(now + 2401);
        assertEquals(0, run(carol, "/teleportstones accept alice"));
    }

    @Test
    void groupCommandsForAllAdminForOperatorsErrorsToTheSource() {
        var server = TestWorld.start();
        ServerPlayer alice = join(server, "alice"), bob = join(server, "bob"), op = join(server, "op"), op2 = join(server, "op2");
        op.permissionLevel = 2;
        op2.permissionLevel = 3;
        var stone = place(alice, 0);
        assertEquals(1, run(alice, "/teleportstones invite bob"));
        for (String line : List.of("/teleportstones admin list", "/teleportstones admin", "/teleportstone leave"))
            assertError(alice, line, "Unknown or incomplete command");
        assertError(alice, "/teleportstones invite nobody", "No player was found");
        assertError(op, "/teleportstones admin remove 1234-not-a-uuid", "Invalid UUID");

        assertEquals(1, run(op, "/teleportstones admin rename " + stone.id() + " Ops"));
        assertEquals("Teleport stone renamed to Ops.", last(op.chat));
        assertEquals("[op: Teleport stone renamed to Ops.]", last(op2.chat));
        assertEquals(List.of("[op: Teleport stone renamed to Ops.]"), text(server.consoleLog));

        assertEquals(0, console(server, "teleportstones invite bob"));
        assertEquals(List.of("A player is required to run this command here"), text(server.consoleLog));
        assertEquals(1, bob.chat.size());
    }

    private static ServerPlayer join(MinecraftServer server, String name) { return server.getPlayerList().join(name, GameType.SURVIVAL); }

    /** The player places a stone on a floor at x, 0. */
    private static StoneRegistry.Stone place(ServerPlayer player, int x) {
        for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++)
            player.level().setBlock(new BlockPos(x + dx, 0, dz), Blocks.STONE.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TeleportStones.STONE));
        use(player, new BlockPos(x, 0, 0));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return StoneRegistry.get(player.getServer()).all().stream().filter(s -> s.pos().equals(new BlockPos(x, 1, 0))).findFirst().orElseThrow();
    }

    private static void use(ServerPlayer player, BlockPos pos) {
        player.setPos(new Vec3(pos.getX() + 2.5, 1, pos.getZ() + 0.5));
        player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Opens the stone's menu on the client and clicks the first card. */
    private static void travel(ServerPlayer player, BlockPos stone) {
        Minecraft client = Minecraft.getInstance();
        client.setPlayer(player);
        use(player, stone);
        assertTrue(client.click(100, 150));
        player.getServer().runAllTasks();
        client.setPlayer(null);
    }

    private static int run(ServerPlayer player, String line) {
        return player.getServer().getCommands().performPrefixedCommand(CommandSourceStack.of(player), line);
    }

    private static int console(MinecraftServer server, String line) {
        server.consoleLog.clear();
        return server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
    }

    private static void assertError(ServerPlayer player, String line, String error) {
        assertEquals(0, run(player, line), line);
        assertEquals(error, last(player.chat), line);
    }

    private static String last(List<Component> messages) { return messages.get(messages.size() - 1).getString(); }

    private static List<String> text(List<Component> messages) { return messages.stream().map(Component::getString).toList(); }
}
