/*
 * Checks the JSON config file and how the stone registry and each player's travel state survive a
 * server restart. Tests write JSON to FILE and run admin reload from the console. After each test
 * the file is deleted and reloaded, so the next test starts from defaults. restart swaps the
 * server field through TestWorld.restart and rejoins the same name, so every helper acts on the
 * current server and player. place also uses each stone once, so the player has discovered it.
 */
package com.sellerel.teleportstones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.FMLPaths;

/** Issue 8 (jobs 20, 21): the config file, and the world surviving a server restart. */
class ConfigAndRestartTest {
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("teleportstones.json");
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    /**
     * Field initializers run in order, so the server exists before join uses it.
     */
    private MinecraftServer server = TestWorld.start();
    private ServerPlayer player = join();

    @AfterEach
    void restoreDefaults() throws Exception {
        // With no file, load falls back to defaults and, as a later test shows, writes them back.
        Files.deleteIfExists(FILE);
        TeleportConfig.load();
        Minecraft.getInstance().setPlayer(null);
    }

    @Test
    void anEditedFileIsStoredClampedOnReloadAndItsBlockedDimensionRefusesTravel() throws Exception {
        BlockPos a = place(2), b = place(20);
        // 99999 is stored as 3600, and discoveryLimit, which the JSON leaves out, is written with
        // 512.
        reload("{\"cooldownSeconds\": 99999, \"blockedDimensions\": [\"minecraft:overworld\"]}");
        assertEquals("Teleport Stones config reloaded.", server.consoleLog.get(0).getString());
        String stored = Files.readString(FILE);
        assertTrue(stored.contains("\"cooldownSeconds\": 3600") && stored.contains("\"discoveryLimit\": 512"), stored);
        travelFrom(a);
        assertEquals("Travel to that dimension is blocked.", last(player.chat));
        // Refused travel leaves the player more than 8 blocks (64 squared) from b.
        assertTrue(player.distanceToSqr(Vec3.atCenterOf(b)) > 64);
    }

    @Test
    void aDeletedFileComesBackWithDefaultsAndAnUnreadableOneKeepsThemWithAWarning() throws Exception {
        reload("{\"cooldownSeconds\": 60}");
        // Deleting the file after a reload of 60 gets defaults back (5), not the last loaded
        // value.
        Files.delete(FILE);
        console("teleportstones admin reload");
        assertTrue(Files.readString(FILE).contains("\"cooldownSeconds\": 5"));
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // stderr is redirected to capture the logged warning, and the finally restores it even if
        // reload throws.
        System.setErr(new PrintStream(out, true));
        try {
            // The truncated JSON does not parse, so the earlier defaults (5) stay in force instead
            // of the 60 it contains.
            reload("{\"cooldownSeconds\": 60,");
        } finally {
            System.setErr(err);
        }
        assertEquals(5, TeleportConfig.get().cooldownSeconds);
        assertTrue(out.toString().contains("WARN teleportstones - Could not load teleportstones.json"), out.toString());
    }

    @Test
    void anAllowedListLetsNaturalStonesGrowOnlyInItsDimensions() throws Exception {
        // A null blocked list leaves only the allow list in force.
        reload("{\"allowedDimensions\": [\"minecraft:the_nether\"], \"blockedDimensions\": null}");
        var feature = new ConfiguredFeature<>((NaturalStoneFeature) BuiltInRegistries.FEATURE.getValue(TeleportStones.id("natural_stone")), new NaturalStoneFeatureConfig(true));
        BlockPos base = new BlockPos(0, 64, 0);
        for (ServerLevel level : List.of(server.overworld(), server.getLevel(Level.NETHER))) {
            level.setBlock(base.below(), Blocks.STONE.defaultBlockState(), 3);
            boolean nether = level.dimension() == Level.NETHER;
            // place returns true, and a stone appears, only in the nether.
            assertEquals(nether, feature.place(level, level.random, base));
            assertEquals(nether, StoneBlock.isStone(level.getBlockState(base)));
        }
    }

    @Test
    void stonesAndEachPlayersTravelStateSurviveARestart() {
        // A fixed start time makes the stored cooldown exact: 1000 plus 100 ticks gives 1100,
        // matching the default 5 seconds at 20 ticks per second.
        server.setGameTime(1000);
        BlockPos a = place(2), b = place(20);
        use(a);
        click(298, 138); // the heart on B's card
        click(539, 98); // the sort button
        click(100, 150); // travel to B
        // These are read before restart, which replaces the player and the server.
        UUID id = player.getUUID(), stoneB = stoneId(b);
        List<BlockState> towers = towers(a, b);

        restart();
        console("teleportstones admin list");
        String log = server.consoleLog.stream().map(Component::getString).toList().toString();
        assertTrue(log.contains(stoneId(a) + " | Stone 2, 0 |") && log.contains(stoneB + " | Stone 20, 0 |"), log);
        assertEquals(towers, towers(a, b));
        StoneRegistry registry = StoneRegistry.get(server);
        // The return point is where the player stood when departing: use(a) puts them two blocks
        // west of A at 2, 0, 0, which is the origin.
        assertEquals(new StoneRegistry.ReturnPoint("minecraft:overworld", BlockPos.ZERO), registry.returnPoint(id));
        assertEquals(1100, registry.cooldownUntil(id));
        assertEquals(StoneRegistry.SortMode.NAME, registry.sortMode(id));
        assertTrue(registry.isFavorite(id, stoneB) && registry.preview(stoneB).length == 81);
        travelFrom(a);
        assertEquals("The stones are still recharging. Wait a moment.", last(player.chat));
        // Moving the clock 100 ticks on lets the cooldown run out, so the next jump goes through.
        server.setGameTime(server.getGameTime() + 100);
        travelFrom(a);
        // No "discovered" when using A: the player still knew it.
        assertEquals(List.of("Arrived at Stone 20, 0."), player.actionBar.stream().map(Component::getString).toList());
        assertTrue(player.distanceToSqr(Vec3.atCenterOf(b)) < 9);
    }

    @Test
    void eachEditMadeAfterALoadReachesTheNextSave() {
        BlockPos a = place(2), b = place(20);
        restart();
        UUID stoneA = stoneId(a);
        // Each restart between edits checks that a change made after a load is saved again.
        console("teleportstones admin rename " + stoneA + " Harbour");
        restart();
        use(b);
        // Breaking the tower's top removes the whole tower and B's registry entry, along with the
        // player's discovery of B.
        player.gameMode.destroyBlock(b.above(2));
        restart();
        StoneRegistry registry = StoneRegistry.get(server);
        assertEquals(List.of("Harbour"), registry.all().stream().map(StoneRegistry.Stone::name).toList());
        assertEquals(Set.of(stoneA), registry.discovered(player.getUUID()));
        assertEquals(List.of(Blocks.AIR), towers(b, b).stream().map(BlockState::getBlock).distinct().toList());
    }

    private ServerPlayer join() {
        player = server.getPlayerList().join("Ines", GameType.SURVIVAL);
        // Thirty levels cover the travel costs in these tests.
        player.experienceLevel = 30;
        Minecraft.getInstance().setPlayer(player);
        return player;
    }

    private void restart() {
        server = TestWorld.restart(server);
        join();
    }

    private void reload(String json) throws Exception {
        Files.writeString(FILE, json);
        console("teleportstones admin reload");
    }

    /** Lays a floor, places a stone on it and uses it once (so the player discovers it). */
    private BlockPos place(int x) {
        // The floor runs from three west to one east of the stone, so it covers the spot where use
        // stands the player.
        for (int dx = -3; dx <= 1; dx++) for (int z = -1; z <= 1; z++) server.overworld().setBlock(new BlockPos(x + dx, -1, z), Blocks.STONE.defaultBlockState(), 3);
        BlockPos floor = new BlockPos(x, -1, 0);
        player.setItemInHand(HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(TeleportStones.id("teleport_stone"))));
        player.gameMode.useItemOn(HAND, new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false));
        // Using the new stone once makes the player discover it.
        use(floor.above());
        return floor.above();
    }

    /** Steps two blocks west of the stone and uses it empty-handed. */
    private void use(BlockPos pos) {
        // An empty hand makes useItemOn open the stone's menu instead of placing another stone.
        player.setPos(Vec3.atBottomCenterOf(pos.offset(-2, 0, 0)));
        player.setItemInHand(HAND, ItemStack.EMPTY);
        player.gameMode.useItemOn(HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /** Opens the stone's menu and clicks its first card. */
    private void travelFrom(BlockPos pos) {
        use(pos);
        click(100, 150);
    }

    private List<BlockState> towers(BlockPos a, BlockPos b) {
        return List.of(a, a.above(), a.above(2), b, b.above(), b.above(2)).stream().map(server.overworld()::getBlockState).toList();
    }

    private UUID stoneId(BlockPos pos) { return ((StoneBlockEntity) server.overworld().getBlockEntity(pos)).stoneId(); }

    private void click(int x, int y) {
        Minecraft.getInstance().click(x, y);
        // Runs the server work queued by the click before the next assertion.
        server.runAllTasks();
    }

    private void console(String line) { server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line); }

    /**
     * Assumes the list is not empty; an empty list throws instead of failing an assert.
     */
    private static String last(List<Component> messages) { return messages.get(messages.size() - 1).getString(); }
}
