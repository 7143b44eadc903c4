/*
 * Drives the stone menu through the shared client and a fresh server. place() lays a floor, sets
 * down a stone and uses it, so its owner has discovered it. view() walks a player up to a stone
 * and opens its menu. click() presses a screen point and then runs the server's queued tasks, so
 * any payloads sent are handled. The text drawn in one frame is read back and compared with
 * registry state. end() reloads TeleportConfig because some tests change the loaded config in
 * place.
 */
package com.sellerel.teleportstones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Jobs 7 to 11: travel, favourite, sort, rename and visibility, each clicked in the open menu. */
class TravelMenuActionsTest {
    static final Minecraft MC = Minecraft.getInstance();
    MinecraftServer server;
    ServerLevel w;
    ServerPlayer a, b;
    StoneRegistry reg;

    @BeforeEach
    void start() {
        server = TestWorld.start();
        w = server.overworld();
        a = server.getPlayerList().join("Ann", GameType.SURVIVAL);
        b = server.getPlayerList().join("Bob", GameType.SURVIVAL);
        reg = StoneRegistry.get(server);
    }

    @AfterEach
    void end() { MC.setPlayer(null); MC.setScreen(null); TeleportConfig.load(); }

    @Test
    void clickingACardTravelsWithPetAndLeashedMobThenCooldownRefuses() {
        BlockPos s1 = place(a, w, 0, 0), s2 = place(a, w, 30, 0);
        a.experienceLevel = 5;
        TamableAnimal pet = new TamableAnimal(w), stray = new TamableAnimal(w);
        Mob mule = new Mob(w);
        pet.tame(a); stray.tame(a); mule.setLeashedTo(a, true);
        // Once view() runs, Ann stands at -1.5, 64, 0.5, so the pet and the mule are about 4.3
        // blocks away and travel with her. The tame stray at z -12 is about 12.6 away and stays.
        pet.setPos(new Vec3(2, 64, 3)); mule.setPos(new Vec3(-4, 64, -3)); stray.setPos(new Vec3(0, 64, -12));
        List.of(pet, mule, stray).forEach(w::addFreshEntity);
        assertEquals(List.of("Stone 30, 0"), view(a, s1));
        BlockPos origin = a.blockPosition();
        Vec3 landing = TravelService.safeArrival(w, s2, a);
        click(70, 150);
        assertNull(MC.screen, "the menu closes on travel");
        assertEquals(landing, a.position());
        // A 30-block trip from a stone costs 1 level with no portable surcharge, so 5 levels
        // become 4.
        assertEquals(4, a.experienceLevel);
        // The cooldown ends 100 ticks after the journey's game time, and the departure block
        // becomes the return point.
        assertEquals(server.getGameTime() + 100, reg.cooldownUntil(a.getUUID()));
        assertEquals(origin, reg.returnPoint(a.getUUID()).pos());
        assertEquals("Arrived at Stone 30, 0.", last(a.actionBar));
        assertTrue(pet.distanceToSqr(Vec3.atCenterOf(s2)) < 25 && mule.distanceToSqr(Vec3.atCenterOf(s2)) < 25);
        assertEquals(a, mule.getLeashHolder());
        assertEquals(new Vec3(0, 64, -12), stray.position(), "beyond 8 blocks stays");
        // Using the arrival stone opens its menu, whose only card is s1. The click is refused by
        // the cooldown, with no move and no level spent.
        use(a, s2);
        Vec3 here = a.position();
        click(70, 150);
        said(a, "cooldown");
        assertEquals(here, a.position());
        assertEquals(4, a.experienceLevel);
    }

    @Test
    void theHeartTogglesAFavouriteAndTheMenuListsItFirst() {
        BlockPos s0 = place(a, w, 0, 0);
        name(place(a, w, 40, 0), "Alpha");
        UUID beta = name(place(a, w, 10, 0), "beta");
        assertEquals(List.of("Alpha", "beta"), view(a, s0));
        // Cards start at x 50 and 324, and the heart sits 250 pixels in, so this click hits beta
        // on the second card. Favouriting moves beta first, and the next click, on the first
        // card's heart, undoes it.
        click(324 + 250, 136);
        assertEquals(List.of("beta", "Alpha"), names());
        assertTrue(reg.isFavorite(a.getUUID(), beta));
        click(50 + 250, 136);
        assertEquals(List.of("Alpha", "beta"), names());
        assertFalse(reg.isFavorite(a.getUUID(), beta));
    }

    @Test
    void theSortButtonCyclesFavouritesNameDistance() {
        BlockPos s0 = place(a, w, 0, 0);
        name(place(a, w, 40, 0), "Alpha");
        reg.toggleFavorite(a.getUUID(), name(place(a, w, 20, 0), "gamma"));
        name(place(a, w, 10, 0), "beta");
        name(place(a, server.getLevel(Level.NETHER), 1, 0), "Delta");
        assertEquals(List.of("gamma", "Alpha", "beta", "Delta"), view(a, s0));
        // 530, 95 is the sort button, and frame index 3 is its label. Each press cycles Favorites,
        // Name, Distance, and the mode is kept per player in the registry.
        click(530, 95);
        assertEquals("Name", frame().get(3));
        assertEquals(List.of("Alpha", "beta", "Delta", "gamma"), names(), "case does not count");
        click(530, 95);
        assertEquals("Distance", frame().get(3));
        // Distance order: beta 10, gamma 20 and Alpha 40 blocks from s0, then the Nether stone
        // after all of them.
        assertEquals(List.of("beta", "gamma", "Alpha", "Delta"), names(), "other dimension last");
        click(530, 95);
        assertEquals("Favorites", frame().get(3));
        assertEquals(StoneRegistry.SortMode.FAVORITES, reg.sortMode(a.getUUID()));
        a.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TeleportStones.BOUND_SCROLL));
        // Sent as from a held bound scroll: the server moves the stored mode from Favorites to
        // Name and reopens the portable menu showing the new label.
        ForgeNetwork.sendToServer(new StonePayloads.CycleSort(TravelService.BOUND_SOURCE));
        server.runAllTasks();
        assertEquals("Name", frame().get(3), "a bound scroll reopens the portable menu");
    }

    @Test
    void theOwnerRenamesWithEnterOrSaveOthersAreRefused() {
        BlockPos s0 = place(a, w, 0, 0);
        UUID id = id(s0);
        view(a, s0);
        // The stored name comes back trimmed and without the zero-width space.
        retype(" Sky\u200b Harbour ");
        MC.press(GLFW.GLFW_KEY_ENTER);
        server.runAllTasks();
        assertEquals("Sky Harbour", reg.get(id).name());
        assertEquals("Sky Harbour", frame().get(1));
        assertEquals("Teleport stone renamed to Sky Harbour.", last(a.actionBar));
        retype("   ");
        // 530, 310 is the Save name button; a blank name is refused and the old name is kept.
        click(530, 310);
        said(a, "empty_name");
        assertEquals("Sky Harbour", reg.get(id).name());
        view(b, s0);
        assertFalse(frame().contains("Save name"));
        // Bob sees no Save button, and the server still refuses the rename payload when Bob sends
        // it directly.
        ForgeNetwork.sendToServer(new StonePayloads.Rename(id, "Mine"));
        server.runAllTasks();
        said(b, "owner_only");
        assertEquals("Sky Harbour", reg.get(id).name());
    }

    @Test
    void visibilityCyclesAndEachRuleHoldsInAnotherPlayersMenu() {
        BlockPos s1 = place(a, w, 0, 0), s2 = place(a, w, 30, 0);
        String n = "Stone 30, 0";
        // Bob has not used s2, so under the starting Discovered rule s1's menu does not list it;
        // opening s2 discovers it.
        assertFalse(view(b, s1).contains(n), "DISCOVERED, not by Bob");
        view(b, s2);
        assertTrue(view(b, s1).contains(n), "DISCOVERED by Bob");
        // Each press moves the rule from Discovered to Team, Public, Private and back to
        // Discovered.
        assertEquals("Team", cycle(s2));
        // Under Team, Bob sees s2 only while he shares a scoreboard team with Ann and Ann is
        // online.
        assertFalse(view(b, s1).contains(n), "not allied");
        server.getScoreboard().addPlayerToTeam("Ann", "blue");
        server.getScoreboard().addPlayerToTeam("Bob", "blue");
        assertTrue(view(b, s1).contains(n), "allied");
        server.getPlayerList().remove(a);
        assertFalse(view(b, s1).contains(n), "owner offline");
        server.getPlayerList().placeNewPlayer(a);
        assertEquals("Public", cycle(s2));
        ServerPlayer cy = server.getPlayerList().join("Cy", GameType.SURVIVAL);
        assertTrue(view(cy, s1).contains(n), "PUBLIC");
        assertEquals("Private", cycle(s2));
        assertFalse(view(b, s1).contains(n), "PRIVATE");
        assertTrue(view(a, s1).contains(n), "owner");
        // Cy never used s2 but sees it under Public, and sees it under Private once given
        // permission level 2.
        cy.permissionLevel = 2;
        assertTrue(view(cy, s1).contains(n), "admin");
        assertEquals("Discovered", cycle(s2));
        assertEquals(StoneRegistry.Visibility.DISCOVERED, reg.get(id(s2)).visibility());
    }

    @Test
    void costCountsDistanceStepsDimensionCreativeAndConfig() {
        TeleportConfig c = TeleportConfig.get();
        c.sameDimensionBaseLevels = 2;
        c.levelsPer1000Blocks = 3;
        // Stones at x 998 and x 1000 fall on either side of a 1000-block step: 2 + 3 × 1 = 5 and 2
        // + 3 × 2 = 8. The portable flag adds 1.
        assertEquals(5, TravelService.cost(a, at("overworld", 998), false));
        assertEquals(8, TravelService.cost(a, at("overworld", 1000), false));
        assertEquals(9, TravelService.cost(a, at("overworld", 1000), true), "portable surcharge");
        // A Nether stone costs 3 here, while creative mode and turning experience costs off each
        // make travel free.
        assertEquals(3, TravelService.cost(a, at("the_nether", 5), false));
        a.setGameMode(GameType.CREATIVE);
        assertEquals(0, TravelService.cost(a, at("the_nether", 5), false));
        a.setGameMode(GameType.SURVIVAL);
        c.experienceCosts = false;
        assertEquals(0, TravelService.cost(a, at("overworld", 1000), false));
    }

    @Test
    void aChannelledStoneListsItsChannelAndUnchannelledOnes() {
        BlockPos s0 = place(a, w, 0, 0);
        reg.setChannel(name(place(a, w, 10, 0), "red"), "red");
        reg.setChannel(name(place(a, w, 20, 0), "blue"), "blue");
        name(place(a, w, 30, 0), "none");
        // A stone on channel red lists the red stone and the unchannelled one, not blue; an empty
        // channel lists all three.
        reg.setChannel(id(s0), "red");
        assertEquals(List.of("none", "red"), view(a, s0));
        reg.setChannel(id(s0), "");
        assertEquals(List.of("blue", "none", "red"), view(a, s0));
    }

    @Test
    void refusedJourneysLeaveThePlayerInPlace() {
        BlockPos s1 = place(a, w, 0, 0), s2 = place(b, w, 30, 0);
        UUID target = id(s2);
        reg.setVisibility(target, StoneRegistry.Visibility.PUBLIC);
        a.experienceLevel = 5;
        // Each case opens s1's menu with Bob's public stone as its only card, then changes the
        // world or config before the click, so the check runs when the journey is asked for.
        refused(s1, "invalid", () -> reg.setVisibility(target, StoneRegistry.Visibility.PRIVATE));
        reg.setVisibility(target, StoneRegistry.Visibility.PUBLIC);
        refused(s1, "dimension_blocked", () -> TeleportConfig.get().blockedDimensions.add("minecraft:overworld"));
        TeleportConfig.load();
        refused(s1, "not_enough_xp", () -> a.experienceLevel = 0);
        a.experienceLevel = 5;
        refused(s1, "unsafe", () -> floor(w, 30, 0, Blocks.MAGMA_BLOCK));
        floor(w, 30, 0, Blocks.STONE);
        // A new block entity at s2 makes the journey unavailable and removes the registry entry.
        refused(s1, "unavailable", () -> w.addBlockEntity(new StoneBlockEntity(s2, w.getBlockState(s2))));
        assertNull(reg.get(target), "the stale entry is dropped");
        UUID gone = id(place(a, w, 60, 0));
        StoneRegistry.Stone g = reg.get(gone);
        // An entry moved two blocks away from its stone block is also unavailable and is dropped.
        refused(s1, "unavailable", () -> reg.add(new StoneRegistry.Stone(gone, g.owner(), g.dimension(), g.pos().offset(2, 0, 0), "", StoneRegistry.Visibility.PUBLIC)));
        assertNull(reg.get(gone));
    }

    void refused(BlockPos from, String key, Runnable change) {
        // The click at 70, 150 hits the first card, so exactly one card must be listed.
        assertEquals(1, view(a, from).size());
        change.run();
        Vec3 here = a.position();
        int xp = a.experienceLevel;
        click(70, 150);
        said(a, key);
        assertEquals(here, a.position());
        assertEquals(xp, a.experienceLevel);
    }

    String cycle(BlockPos s) {
        view(a, s);
        // 420, 310 is the visibility button in Ann's menu; its new label is drawn just before the
        // Save name text.
        click(420, 310);
        List<String> t = frame();
        return t.get(t.indexOf("Save name") - 1);
    }

    void retype(String text) {
        // Focuses the name field; 45 backspaces clear any name these tests use before the new text
        // is typed.
        click(360, 312);
        for (int i = 0; i < 45; i++) MC.press(GLFW.GLFW_KEY_BACKSPACE);
        MC.type(text);
    }

    StoneRegistry.Stone at(String dim, int x) {
        // A registry entry that is built but never placed, used only for cost figures.
        return new StoneRegistry.Stone(UUID.randomUUID(), a.getUUID(), "minecraft:" + dim, new BlockPos(x, 0, 0), "", StoneRegistry.Visibility.PUBLIC);
    }

    static void floor(ServerLevel l, int x, int z, net.minecraft.world.level.block.Block block) {
        // A 9 × 9 square at y 63 centred on x, z; flag 3 updates neighbours and clients.
        for (int i = -4; i <= 4; i++) for (int k = -4; k <= 4; k++) l.setBlock(new BlockPos(x + i, 63, z + k), block.defaultBlockState(), 3);
    }

    /** The player places a stone on a fresh floor and uses it, which discovers it. */
    static BlockPos place(ServerPlayer p, ServerLevel l, int x, int z) {
        floor(l, x, z, Blocks.STONE);
        // The player stands 1.5 blocks west of the spot, so the stone goes onto the floor block at
        // y 63 and stands at y 64.
        p.teleportTo(l, x - 1.5, 64, z + .5, Set.of(), 0, 0, false);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TeleportStones.STONE));
        p.gameMode.useItemOn(InteractionHand.MAIN_HAND, hit(new BlockPos(x, 63, z)));
        use(p, new BlockPos(x, 64, z));
        return new BlockPos(x, 64, z);
    }

    /** The player walks up to the stone and uses it with an empty hand; the client acts for them. */
    List<String> view(ServerPlayer p, BlockPos base) {
        p.teleportTo(w, base.getX() - 1.5, base.getY(), base.getZ() + .5, Set.of(), 0, 0, false);
        return use(p, base);
    }

    static List<String> use(ServerPlayer p, BlockPos base) {
        MC.setPlayer(p);
        // The client follows this player, and the hand is emptied so the stone is used with
        // nothing held.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        p.gameMode.useItemOn(InteractionHand.MAIN_HAND, hit(base));
        return names();
    }

    static BlockHitResult hit(BlockPos pos) { return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false); }

    /**
     * Server tasks are run so any payload the click sent is handled before the caller checks.
     */
    void click(int x, int y) { MC.click(x, y); server.runAllTasks(); }

    UUID id(BlockPos base) { return ((StoneBlockEntity) w.getBlockEntity(base)).stoneId(); }

    UUID name(BlockPos base, String name) {
        // Reads the block entity through the client player's level, so some player must have
        // opened a menu first.
        UUID id = ((StoneBlockEntity) MC.player.level().getBlockEntity(base)).stoneId();
        reg.rename(id, name);
        return id;
    }

    static List<String> frame() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(MC.gui.width(), MC.gui.height());
        MC.screen.extractRenderState(g, 0, 0, 0);
        return g.texts;
    }

    /** Card names: each drawn card is name, dimension, "X .." coordinates, cost. */
    static List<String> names() {
        List<String> t = frame(), n = new ArrayList<>();
        for (int i = 4; t.get(i + 2).startsWith("X "); i += 4) n.add(t.get(i));
        // The header at index 2 must match the card count, so the check fails if the loop stopped
        // early.
        assertEquals(n.size() + " destinations", t.get(2));
        return n;
    }

    static String last(List<Component> messages) { return messages.get(messages.size() - 1).getString(); }

    /**
     * Compares against the translated text of the mod's message key, so tests name keys, not
     * wording.
     */
    static void said(ServerPlayer p, String key) { assertEquals(Component.translatable("message.teleportstones." + key).getString(), last(p.chat)); }
}
