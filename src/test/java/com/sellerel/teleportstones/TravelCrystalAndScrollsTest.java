/*
 * Plays the portable travel items as a player would. Stones are placed with the stone item and
 * used, which discovers them. A crystal or scroll is then used in the air, one drawn frame of the
 * opened menu is read as text, and a click on the first card makes the journey. Each test then
 * checks position, levels, stack counts and messages on the server player. The client is one
 * shared instance, pointed at whichever player opens a menu.
 */
package com.sellerel.teleportstones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.minecraft.world.InteractionHand.MAIN_HAND;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Jobs 12 to 15: the travel crystal and the warp, return and bound scrolls, used as a player uses them. */
class TravelCrystalAndScrollsTest {
    /**
     * Waiting spot on the floor, away from every stone, where journeys start and where a refusal
     * must leave the player.
     */
    private static final Vec3 AWAY = new Vec3(.5, 0, .5);
    private final Minecraft client = Minecraft.getInstance();
    private MinecraftServer server;

    @BeforeEach
    void world() {
        server = TestWorld.start();
        // Stone floor at y -1 under every stone, every join point and AWAY; stones are placed on
        // it and so stand at y 0.
        for (int x = -6; x <= 36; x++)
            for (int z = -6; z <= 6; z++) server.overworld().setBlock(new BlockPos(x, -1, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
    }

    @AfterEach
    void stop() {
        // The client is shared across tests, so its player is cleared before this server stops.
        client.setPlayer(null);
        server.stop();
    }

    @Test
    void crystalListsVisibleStonesFromThePlayerAndTravelsForCostPlusSurcharge() {
        ServerPlayer owner = join("Cora", 30, 0);
        stone(owner, 30);
        ServerPlayer player = join("Pell", 20, 10);
        use(player, stone(owner, 20));
        player.setPos(AWAY);
        ItemStack crystal = hold(player, TeleportStones.TRAVEL_CRYSTAL, 1);
        // Pell has used only the stone at 20, so Cora's stone at 30 is absent. The 20 blocks cost
        // 1 level plus 1 for a portable item, so 10 levels become 8, and the crystal is kept.
        assertEquals(List.of("Travel Crystal", "1 destinations", "Favorites", "Stone 20, 0", "Overworld", "X 20  Y 0  Z 0  (20 blocks)", "2 levels"),
                open(player).subList(1, 8), "1 level for the first 1000 blocks, 1 surcharge");
        pick();
        near(player, 20);
        assertEquals(8, player.experienceLevel);
        assertEquals(1, crystal.getCount());
        assertEquals("Arrived at Stone 20, 0.", last(player.actionBar));
    }

    @Test
    void warpScrollOpensTheSameMenuAndAJourneyUsesUpOneScroll() {
        ServerPlayer player = join("Wren", 20, 10);
        use(player, stone(player, 20));
        player.setPos(AWAY);
        ItemStack scrolls = hold(player, TeleportStones.WARP_SCROLL, 3);
        assertEquals("Travel Crystal", open(player).get(1));
        pick();
        near(player, 20);
        // Same 2-level price as the crystal, but the journey uses up one of the 3 scrolls.
        assertEquals(8, player.experienceLevel);
        assertEquals(2, scrolls.getCount());
    }

    @Test
    void returnScrollGoesBackToTheLastStartAndThatTripBecomesTheReturnPoint() {
        ServerPlayer player = join("Rhea", 20, 10);
        use(player, stone(player, 20));
        ItemStack back = new ItemStack(TeleportStones.RETURN_SCROLL, 2);
        player.setItemInHand(MAIN_HAND, back);
        // With no journey made yet, the scroll refuses and both scrolls stay in the stack.
        air(player);
        assertEquals("There is no journey to return from.", last(player.chat));
        assertEquals(2, back.getCount());
        player.setPos(AWAY);
        hold(player, TeleportStones.TRAVEL_CRYSTAL, 1);
        open(player);
        pick();
        player.setItemInHand(MAIN_HAND, back);
        // The crystal trip began at AWAY, so the return goes there and uses a scroll; that return
        // began at the stone, so the next use goes back to x 20.
        air(player);
        near(player, 0);
        assertEquals(1, back.getCount());
        air(player);
        near(player, 20);
        assertTrue(back.isEmpty());
    }

    @Test
    void boundScrollTakesAnotherPlayerToAStoneNeverDiscoveredUntilTheExpiryPasses() {
        ServerPlayer owner = join("Oren", 20, 0);
        BlockPos target = stone(owner, 20);
        owner.setShiftKeyDown(true);
        ItemStack pass = hold(owner, TeleportStones.BOUND_SCROLL, 1);
        // Sneaking and using the scroll on the block two above the stone's base binds it, and the
        // item gains the glint.
        use(owner, target.above(2));
        assertEquals("The scroll is bound to this stone.", last(owner.chat));
        assertTrue(pass.isFoil());
        ItemStack late = hold(owner, TeleportStones.BOUND_SCROLL, 1);
        use(owner, target);
        ServerPlayer guest = join("Gale", 0, 10);
        guest.setItemInHand(MAIN_HAND, pass);
        // 30 × 1200 = 36000 ticks. The first scroll still works at that tick and takes Gale, who
        // never used the stone, to it. The second, bound at the same game time, is refused one
        // tick later and leaves Gale and the stack as they were.
        server.setGameTime(30 * 1200);
        air(guest);
        near(guest, 20);
        assertTrue(pass.isEmpty());
        guest.setItemInHand(MAIN_HAND, late);
        server.setGameTime(30 * 1200 + 1);
        guest.setPos(AWAY);
        air(guest);
        assertEquals("The scroll's binding has expired.", last(guest.chat));
        assertEquals(AWAY, guest.position());
        assertEquals(1, late.getCount());
    }

    @Test
    void onlyTheOwnerBindsOnAStoneOrPlateAndAnUnboundScrollGoesNowhere() {
        ServerPlayer owner = join("Olly", 20, 10);
        BlockPos stone = stone(owner, 20);
        hold(owner, TeleportStones.WARP_PLATE.asItem(), 1);
        use(owner, new BlockPos(30, -1, 0));
        ServerPlayer other = join("Nash", 20, 10);
        other.setShiftKeyDown(true);
        ItemStack scroll = hold(other, TeleportStones.BOUND_SCROLL, 1);
        // Nash is not the owner, so the bind is refused, and the unbound scroll then has nowhere
        // to go.
        use(other, stone.above());
        assertEquals("Only the owner can do that.", last(other.chat));
        assertFalse(scroll.isFoil());
        air(other);
        assertEquals("The scroll is not bound to a stone yet.", last(other.chat));
        owner.setShiftKeyDown(true);
        owner.setPos(new Vec3(30.5, 0, 3.5));
        ItemStack plate = hold(owner, TeleportStones.BOUND_SCROLL, 1);
        // The owner binds this scroll to the warp plate at 30, 0, 0, gets the same message as for
        // a stone, and then travels there.
        use(owner, new BlockPos(30, 0, 0));
        assertEquals("The scroll is bound to this stone.", last(owner.chat));
        owner.setPos(AWAY);
        air(owner);
        near(owner, 30);
        assertTrue(plate.isEmpty());
    }

    @Test
    void portableTravelNeedsTheSurchargeAndTheItemStillInHandAndSparesACreativeScroll() {
        ServerPlayer player = join("Tess", 20, 1);
        use(player, stone(player, 20));
        player.setPos(AWAY);
        hold(player, TeleportStones.TRAVEL_CRYSTAL, 1);
        open(player);
        // One level is below the 2-level price.
        pick();
        assertEquals("You do not have enough experience levels.", last(player.chat));
        player.experienceLevel = 10;
        open(player);
        hold(player, TeleportStones.RESONANCE_CORE, 1);
        // The hand changed after the menu opened, so the pick finds no crystal and is refused in
        // place.
        pick();
        assertEquals("That destination is not available to you.", last(player.chat));
        assertEquals(AWAY, player.position());
        player.setGameMode(GameType.CREATIVE);
        ItemStack scroll = hold(player, TeleportStones.WARP_SCROLL, 1);
        open(player);
        // In creative mode the scroll still works but is not used up.
        pick();
        near(player, 20);
        assertEquals(1, scroll.getCount());
    }

    private ServerPlayer join(String name, int x, int levels) {
        ServerPlayer player = server.getPlayerList().join(name, GameType.SURVIVAL);
        // Three blocks south of the stone row at z 0.
        player.setPos(new Vec3(x + .5, 0, 3.5));
        player.experienceLevel = levels;
        return player;
    }

    private static ItemStack hold(ServerPlayer player, Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        player.setItemInHand(MAIN_HAND, stack);
        return stack;
    }

    private static void use(ServerPlayer player, BlockPos pos) {
        player.gameMode.useItemOn(MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private static BlockPos stone(ServerPlayer owner, int x) {
        // Places the stone on the floor block at x, -1, 0; the stone takes the block above.
        hold(owner, TeleportStones.STONE.asItem(), 1);
        use(owner, new BlockPos(x, -1, 0));
        return new BlockPos(x, 0, 0);
    }

    /** Uses the held item in the air and reads one frame of the menu that opens. */
    private List<String> open(ServerPlayer player) {
        client.setPlayer(player);
        // Cleared first, so the screen read below is the one this use opened.
        client.setScreen(null);
        air(player);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(client.gui.width(), client.gui.height());
        client.screen.extractRenderState(g, 0, 0, 0);
        return g.texts;
    }

    private void pick() {
        // 100, 150 lands on the first card. The click must be handled, and then the server runs
        // the work it queued.
        assertTrue(client.click(100, 150));
        server.runAllTasks();
    }

    private static void air(ServerPlayer player) { player.gameMode.useItem(MAIN_HAND); }

    /**
     * A squared distance under 9 means within 3 blocks of the spot beside the stone.
     */
    private static void near(ServerPlayer player, int x) { assertTrue(player.distanceToSqr(new Vec3(x + .5, 0, .5)) < 9, player.position().toString()); }

    private static String last(List<Component> messages) { return messages.get(messages.size() - 1).getString(); }
}
