/*
 * Drives joined players through item use on the server and clicks on the client screen to check
 * the hooks that TeleportStonesApi exposes (protection providers, cost providers and travel
 * observers) and the split between plain players and operators. Each test calls join to lay a
 * floor and hand out stones. It then uses use to place a stone or open its menu, and travel to
 * open a menu and click its first card. The registered providers act only for this class's own
 * player objects, which they compare by identity, and the first test's provider reads the veto
 * field at every call.
 */
package com.sellerel.teleportstones;

import static org.junit.jupiter.api.Assertions.*;

import com.sellerel.teleportstones.api.TeleportStonesApi;
import com.sellerel.teleportstones.api.TeleportStonesApi.Action;
import com.sellerel.teleportstones.api.TeleportStonesApi.Decision;
import com.sellerel.teleportstones.client.StoneScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Jobs 24 and 25: other mods' protection, cost and travel hooks, and the permission nodes. */
class ApiAndPermissionsTest {
    /**
     * A is the origin and B is twelve blocks east; join stands the player at x 6.5, in block 6, so
     * both spots are in reach.
     */
    private static final BlockPos A = BlockPos.ZERO, B = new BlockPos(12, 0, 0);
    private static final String PROTECTED = "This place is protected.";
    private final MinecraftServer server = TestWorld.start();
    /**
     * The action the provider denies; null lets every action through, and setting it between steps
     * changes which one the next step hits.
     */
    private Action veto;

    @AfterEach
    void unbindClient() {
        // Clearing the client screen and its bound player keeps a menu left by one test from
        // taking the next test's clicks.
        Minecraft.getInstance().setScreen(null);
        Minecraft.getInstance().setPlayer(null);
    }

    @Test
    void protectionProvidersVetoEachActionWhereItHappens() {
        ServerPlayer me = join("Guarded");
        List<String> seen = new ArrayList<>();
        // Returning null gives no opinion. Only the action equal to veto is refused, and ACTIVATE
        // is refused by throwing, so the later asserts show that a throwing provider also counts
        // as a denial.
        TeleportStonesApi.registerProtectionProvider((p, world, pos, action) -> {
            if (p != me) return null;
            seen.add(action + " " + pos.toShortString());
            if (action != veto) return null;
            if (action == Action.ACTIVATE) throw new IllegalStateException("a failing provider denies");
            return Decision.deny(TeleportStones.id("test"), "x");
        });
        veto = Action.PLACE;
        // Clicking the top of the floor block under A targets A itself, so seen starts with PLACE
        // at 0, 0, 0 and A stays air.
        use(me, A.below());
        assertTrue(server.overworld().getBlockState(A).isAir());
        assertEquals(PROTECTED, last(me.actionBar));
        assertEquals("PLACE 0, 0, 0", seen.get(0));
        veto = null;
        use(me, A.below());
        use(me, B.below());
        use(me, B); // discovers B, so that A's menu lists it
        veto = Action.ACTIVATE;
        Minecraft.getInstance().setScreen(null);
        // Clicking the block two above A still reports ACTIVATE at 0, 0, 0, so the check uses the
        // stone's base and not the clicked block.
        use(me, A.above(2));
        assertNull(Minecraft.getInstance().screen);
        assertEquals(PROTECTED, last(me.chat));
        assertTrue(seen.contains("ACTIVATE 0, 0, 0"), seen.toString());
        veto = Action.BREAK;
        // Breaking the middle block is also checked at the base, and the refused break leaves the
        // stone in place.
        assertFalse(me.gameMode.destroyBlock(A.above()));
        assertTrue(StoneBlock.isStone(server.overworld().getBlockState(A.above())));
        assertTrue(seen.contains("BREAK 0, 0, 0"), seen.toString());
        // Both vetoes refuse the jump, so the player stays at x 6.5 and gets the protected message
        // in chat.
        for (Action action : List.of(Action.DEPART, Action.ARRIVE)) {
            veto = action;
            me.chat.clear();
            travel(me, A);
            assertEquals(6.5, me.getX(), action.name());
            assertEquals(PROTECTED, last(me.chat));
        }
        // DEPART is checked at the player's block, 6, 0, 0, not at the stone's.
        assertTrue(seen.contains("DEPART 6, 0, 0"), seen.toString());
        veto = null;
        travel(me, A);
        // Within 4 blocks of B's centre (16 is the squared distance); ARRIVE was checked at the
        // block where the player landed.
        assertTrue(me.distanceToSqr(Vec3.atCenterOf(B)) < 16);
        assertTrue(seen.contains("ARRIVE " + me.blockPosition().toShortString()), seen.toString());
        // A warp plate joins the same network, so its placement takes the same veto.
        BlockPos plate = B.offset(2, 0, 0);
        me.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TeleportStones.WARP_PLATE, 2));
        veto = Action.PLACE;
        me.actionBar.clear();
        use(me, plate.below());
        assertTrue(server.overworld().getBlockState(plate).isAir());
        assertEquals(PROTECTED, last(me.actionBar));
        // The refused plate placement takes nothing from the stack, and the allowed one takes
        // exactly one.
        assertEquals(2, me.getMainHandItem().getCount());
        veto = null;
        use(me, plate.below());
        assertTrue(server.overworld().getBlockState(plate).is(TeleportStones.WARP_PLATE));
        assertEquals(1, me.getMainHandItem().getCount());
    }

    @Test
    void costProvidersRunInOrderNeverBelowZeroSkippingAThrowAndObserversSeeCompletedJourneys() {
        ServerPlayer me = join("Charged");
        List<TeleportStonesApi.Journey> journeys = new ArrayList<>();
        // The chain runs in order: -1000 becomes 0, the throwing provider is skipped, and 5 is
        // added. The final cost is 5, so 30 levels become 25, and 4 levels are not enough. If
        // -1000 were not raised to zero before the third provider, the sum would be -995 and the
        // cost would come out as 0.
        TeleportStonesApi.registerCostProvider((journey, cost) -> journey.player() == me ? -1000 : cost);
        TeleportStonesApi.registerCostProvider((journey, cost) -> {
            if (journey.player() == me) throw new IllegalStateException("skipped");
            return cost;
        });
        TeleportStonesApi.registerCostProvider((journey, cost) -> journey.player() == me ? cost + 5 : cost);
        TeleportStonesApi.registerTravelObserver(journey -> { if (journey.player() == me) journeys.add(journey); });
        use(me, A.below());
        use(me, B.below());
        use(me, B); // discovers B, so that A's menu lists it
        me.experienceLevel = 4;
        travel(me, A);
        assertEquals("You do not have enough experience levels.", last(me.chat));
        // A refused journey never reaches observers.
        assertEquals(List.of(), journeys);
        me.experienceLevel = 30;
        travel(me, A);
        assertEquals(25, me.experienceLevel);
        assertEquals(1, journeys.size());
        TeleportStonesApi.Journey journey = journeys.get(0);
        // The origin is the player's block and the destination is the landing block, not the two
        // stone positions.
        assertEquals(new BlockPos(6, 0, 0), journey.origin());
        assertEquals(me.blockPosition(), journey.destination());
        assertSame(server.overworld(), journey.destinationWorld());
        assertEquals(((StoneBlockEntity) server.overworld().getBlockEntity(B)).stoneId(), journey.destinationId());
        assertFalse(journey.portable());
    }

    @Test
    void playersUseAndPlaceButOnlyOperatorsAdministerBreakAndSeePrivateStones() {
        ServerPlayer owner = join("Owner"), player = join("Player"), operator = join("Operator");
        // Level 2 makes this player an operator for the admin commands and the private-stone
        // rules.
        operator.permissionLevel = 2;
        use(owner, A.below());
        use(owner, A);
        // The owner's visibility button, three times: DISCOVERED, TEAM, PUBLIC, PRIVATE.
        for (int i = 0; i < 3; i++) {
            // The click goes through the client screen and queues work on the server, which
            // runAllTasks then runs.
            Minecraft.getInstance().click(400, 310);
            server.runAllTasks();
        }
        use(player, B.below());
        assertTrue(StoneBlock.isStone(server.overworld().getBlockState(B)));
        travel(player, B);
        // Player never learns of the private A, so the first card does nothing and the position
        // stays at 6.5.
        assertEquals(6.5, player.getX(), "the private stone is not listed");
        // Returns 0 because the admin command refuses a non-operator. The operator's call at the
        // later line returns 2, one for each stone.
        assertEquals(0, server.getCommands().performPrefixedCommand(CommandSourceStack.of(player), "teleportstones admin list"));
        assertFalse(player.gameMode.destroyBlock(A));
        assertEquals("Only the owner can do that.", last(player.chat));
        assertEquals(2, server.getCommands().performPrefixedCommand(CommandSourceStack.of(operator), "teleportstones admin list"));
        travel(operator, B);
        // An operator sees A even though it is private, so the first card takes them there.
        assertTrue(operator.distanceToSqr(Vec3.atCenterOf(A)) < 16, "the operator travelled to the private stone");
        assertTrue(operator.gameMode.destroyBlock(A));
        assertTrue(server.overworld().getBlockState(A).isAir());
    }

    /** A player on a stone floor between the two stone spots, within reach of both, with 30 levels. */
    private ServerPlayer join(String name) {
        // The floor spans x -3 to 15 and z -3 to 3, which covers A, B and the plate two blocks
        // past B. Calling join again rewrites the same blocks.
        for (int x = -3; x <= 15; x++)
            for (int z = -3; z <= 3; z++) server.overworld().setBlock(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
        ServerPlayer player = server.getPlayerList().join(name, GameType.SURVIVAL);
        player.setPos(new Vec3(6.5, 0, 0.5));
        player.experienceLevel = 30;
        // Eight stones are enough for every placement in one test.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TeleportStones.STONE, 8));
        return player;
    }

    /** Uses the held stone on the block: places one against a floor block, opens the menu of a stone. */
    private void use(ServerPlayer player, BlockPos pos) {
        // Binding the client player first makes a menu opened by this use show on the client
        // instance that click drives.
        Minecraft.getInstance().setPlayer(player);
        // With Direction.UP, a floor block gets a stone placed on top of it, while a stone opens
        // its menu.
        player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Opens the stone's menu and clicks its first card. */
    private void travel(ServerPlayer player, BlockPos stone) {
        use(player, stone);
        // Fails early if the menu did not open, before the blind click at the first card.
        assertInstanceOf(StoneScreen.class, Minecraft.getInstance().screen);
        Minecraft.getInstance().click(100, 150);
        server.runAllTasks();
    }

    private static String last(List<Component> messages) {
        // Returns an empty string for an empty list, so the assert fails with a readable value.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }
}
