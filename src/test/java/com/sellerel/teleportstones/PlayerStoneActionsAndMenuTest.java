/*
 * Drives a survival player and the bound client through placing, using, dyeing and breaking stones
 * and warp plates. It also drives the menu screen by simulated clicks and typing. join puts the
 * client on each new player with no screen open; place lays a 9×9 stone floor and clicks its
 * centre; entry reads the registry by position and dimension; frame extracts the open screen's
 * texts. Changes to the discovery limit are undone by reloading the config. Requests the screen
 * sends wait until the server's task queue is run.
 */
package com.sellerel.teleportstones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.sellerel.teleportstones.client.StoneScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Jobs 3, 4, 5, 6, 16, 17: stones placed, used, dyed and broken by a player; the menu screen. */
class PlayerStoneActionsAndMenuTest {
    /**
     * The client, shared by every test, whose player and screen are reset on each join.
     */
    private static final Minecraft MC;
    static { Bootstrap.bootStrap(); MC = Minecraft.getInstance(); } // the client starts once the mod is loaded

    /**
     * Binding the client and clearing its screen lets each test's screen assertions see only what
     * that test opened.
     */
    private static ServerPlayer join(MinecraftServer server, String name) {
        ServerPlayer player = server.getPlayerList().join(name, GameType.SURVIVAL);
        MC.setPlayer(player);
        MC.setScreen(null);
        return player;
    }

    /**
     * Leaves the client with no player or screen for later test classes.
     */
    @AfterAll
    static void unbind() { MC.setPlayer(null); MC.setScreen(null); }

    private static void hold(ServerPlayer player, ItemLike item, int count) { player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count)); }

    /** Stands beside a stone floor cell at x, 63, z and clicks its top face with the held item. */
    private static BlockPos place(ServerPlayer player, int x, int z) {
        ServerLevel level = player.level();
        // Covers x-4..x+4 and z-4..z+4 at y 63, which fills the player's standing cell too.
        for (int dx = -4; dx <= 4; dx++) for (int dz = -4; dz <= 4; dz++) level.setBlock(new BlockPos(x + dx, 63, z + dz), Blocks.STONE.defaultBlockState(), 3);
        // Puts the player two blocks east of the target column.
        player.setPos(x + 2.5, 64, z + 0.5);
        use(player, new BlockPos(x, 63, z));
        return new BlockPos(x, 64, z);
    }

    private static void use(ServerPlayer player, BlockPos pos) {
        player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    /**
     * Matches the dimension as well as the position, since tests place stones at the same
     * coordinates in the overworld and the Nether. Returns null when no entry is found.
     */
    private static StoneRegistry.Stone entry(ServerPlayer player, BlockPos pos) {
        String dimension = player.level().dimension().identifier().toString();
        return StoneRegistry.get(player.getServer()).all().stream().filter(s -> s.pos().equals(pos) && s.dimension().equals(dimension)).findFirst().orElse(null);
    }

    private static List<String> strings(List<Component> messages) { return messages.stream().map(Component::getString).toList(); }

    /**
     * Throws if the list is empty.
     */
    private static String last(List<Component> messages) { return messages.get(messages.size() - 1).getString(); }

    /** The texts of one frame of the open screen. */
    private static List<String> frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(MC.gui.width(), MC.gui.height());
        MC.screen.extractRenderState(graphics, 0, 0, 0);
        return graphics.texts;
    }

    @Test
    void placingAStoneBuildsATowerRegisteredToThePlacerStyledByDimension() {
        ServerPlayer ann = join(TestWorld.start(), "Ann");
        hold(ann, TeleportStones.STONE, 2);
        BlockPos base = place(ann, 10, 20);
        for (int i = 0; i < 3; i++) {
            // Each of the three segments carries its index and its own block entity.
            assertEquals(TeleportStones.STONE.defaultBlockState().setValue(StoneBlock.SEGMENT, i), ann.level().getBlockState(base.above(i)));
            assertInstanceOf(StoneBlockEntity.class, ann.level().getBlockEntity(base.above(i)));
        }
        // One of the two held stones is used up.
        assertEquals(1, ann.getMainHandItem().getCount());
        StoneRegistry.Stone stone = entry(ann, base);
        // The new entry's owner is the placer, its name is "Stone x, z", it is DISCOVERED with an
        // empty channel, and its style is teleport_stone.
        assertEquals(new StoneRegistry.Stone(stone.id(), ann.getUUID(), "minecraft:overworld", base, "Stone 10, 20",
                StoneRegistry.Visibility.DISCOVERED, "", "teleport_stone"), stone);
        assertEquals(81, StoneRegistry.get(ann.getServer()).preview(stone.id()).length);

        // Places at the same coordinates in the Nether, where the tower takes the infernal style.
        ann.teleportTo(ann.getServer().getLevel(Level.NETHER), 0, 64, 0, Set.of(), 0, 0, false);
        BlockPos nether = place(ann, 10, 20);
        assertTrue(ann.level().getBlockState(nether.above(2)).is(TeleportStones.STONE_STYLES.get("infernal_teleport_stone")));
        assertEquals("infernal_teleport_stone", entry(ann, nether).style());
        assertTrue(ann.getMainHandItem().isEmpty());
    }

    @Test
    void placementNeedsRoomForTheWholeTower() {
        ServerPlayer ann = join(TestWorld.start(), "Ann");
        // Fills the cell the third segment would take at y 66, so placement is refused, the stone
        // is kept and a chat message explains why.
        ann.level().setBlock(new BlockPos(0, 66, 0), Blocks.STONE.defaultBlockState(), 3);
        hold(ann, TeleportStones.STONE, 1);
        BlockPos base = place(ann, 0, 0);
        assertTrue(ann.level().getBlockState(base).isAir());
        assertEquals(1, ann.getMainHandItem().getCount());
        assertEquals(List.of("A teleport stone needs three blocks of free space."), strings(ann.chat));
    }

    @Test
    void usingAnySegmentDiscoversOnceAndOpensTheMenuForItsBase() {
        ServerPlayer ann = join(TestWorld.start(), "Ann");
        hold(ann, TeleportStones.STONE, 1);
        BlockPos base = place(ann, 0, 0);
        // Using the top segment acts on the base: one discovery message, a chime, and the menu
        // showing that stone.
        use(ann, base.above(2));
        assertEquals(List.of("Teleport stone discovered!"), strings(ann.actionBar));
        assertTrue(ann.level().sounds.stream().anyMatch(s -> s.sound() == SoundEvents.AMETHYST_BLOCK_CHIME));
        assertInstanceOf(StoneScreen.class, MC.screen);
        assertTrue(frame().contains("Stone 0, 0"));
        MC.setScreen(null);
        use(ann, base.above(1));
        // A second use adds no discovery message but still opens the menu.
        assertEquals(1, ann.actionBar.size(), "discovered only once");
        assertInstanceOf(StoneScreen.class, MC.screen);

        // A generated stone: a lone base, never registered.
        BlockPos lone = new BlockPos(4, 64, 0);
        // A bare base with no registry entry grows to a full tower on use and is registered as a
        // public ancient stone named after its x and z.
        ann.level().setBlock(lone, TeleportStones.STONE.defaultBlockState(), 3);
        use(ann, lone);
        assertEquals(2, ann.level().getBlockState(lone.above(2)).getValue(StoneBlock.SEGMENT));
        StoneRegistry.Stone ancient = entry(ann, lone);
        assertEquals("Ancient Overworld Stone 4, 0", ancient.name());
        assertEquals(StoneRegistry.Visibility.PUBLIC, ancient.visibility());
    }

    @Test
    void useIsRefusedFromAfarAndPastTheDiscoveryLimit() {
        ServerPlayer ann = join(TestWorld.start(), "Ann");
        hold(ann, TeleportStones.STONE, 2);
        BlockPos far = place(ann, 0, 0);
        BlockPos known = place(ann, 20, 0);
        // From x 9.5 the stone at 0 is about nine blocks off, so the use is dropped silently: no
        // message, no screen and no discovery.
        ann.setPos(9.5, 64, 0.5);
        use(ann, far);
        assertTrue(ann.actionBar.isEmpty() && ann.chat.isEmpty());
        assertNull(MC.screen);
        assertTrue(StoneRegistry.get(ann.getServer()).discovered(ann.getUUID()).isEmpty());

        // With a limit of 1, discovering the stone at 20 fills it, so the next discovery is
        // refused in chat and opens nothing. TeleportConfig.load() restores the settings
        // afterwards.
        TeleportConfig.get().discoveryLimit = 1;
        try {
            ann.setPos(22.5, 64, 0.5);
            use(ann, known);
            ann.setPos(2.5, 64, 0.5);
            MC.setScreen(null);
            use(ann, far);
            assertEquals(List.of("You have discovered as many stones as you can."), strings(ann.chat));
            assertNull(MC.screen);
        } finally {
            TeleportConfig.load();
        }
    }

    @Test
    void theOwnersDyeSetsTheChannelAndMenusThenHideOtherChannels() {
        ServerPlayer ann = join(TestWorld.start(), "Ann");
        hold(ann, TeleportStones.STONE, 3);
        // Three stones at x 0, 4 and -4, all discovered before any dyeing.
        BlockPos red = place(ann, 0, 0), blue = place(ann, 4, 0), plain = place(ann, -4, 0);
        for (BlockPos pos : List.of(blue, plain, red)) use(ann, pos);
        hold(ann, Items.DYES.get(DyeColor.BLUE), 1);
        // Gives the blue stone the blue channel and uses up the single blue dye.
        use(ann, blue);
        hold(ann, Items.DYES.get(DyeColor.RED), 2);
        MC.setScreen(null);
        // Dyeing the red stone takes one of the two red dyes, sets the channel and opens no menu.
        use(ann, red);
        assertEquals("Travel channel set to red.", last(ann.actionBar));
        assertEquals(1, ann.getMainHandItem().getCount());
        assertEquals("red", entry(ann, red).channel());
        assertNull(MC.screen, "dyeing opens no menu");

        // With an empty hand the red stone's menu opens. It lists the undyed stone and omits the
        // blue one.
        hold(ann, Items.AIR, 0);
        use(ann, red);
        List<String> texts = frame();
        assertTrue(texts.contains("Stone -4, 0"));
        assertFalse(texts.contains("Stone 4, 0"));
    }

    @Test
    void nonOwnersDyeAndBreakAreRefused() {
        MinecraftServer server = TestWorld.start();
        ServerPlayer ann = join(server, "Ann");
        hold(ann, TeleportStones.STONE, 1);
        BlockPos base = place(ann, 0, 0);
        ServerPlayer bob = join(server, "Bob");
        bob.setPos(2.5, 64, 0.5);
        hold(bob, Items.DYES.get(DyeColor.RED), 1);
        // Bob's dye is refused: the channel stays empty and his dye is not used up. The pickaxe
        // break fails the same way, so each refusal adds one chat message.
        use(bob, base);
        assertEquals("", entry(ann, base).channel());
        assertEquals(1, bob.getMainHandItem().getCount());
        hold(bob, Items.IRON_PICKAXE, 1);
        assertFalse(bob.gameMode.destroyBlock(base.above(1)));
        for (int i = 0; i < 3; i++) assertTrue(StoneBlock.isStone(ann.level().getBlockState(base.above(i))));
        assertTrue(entry(ann, base) != null);
        assertEquals(List.of("Only the owner can do that.", "Only the owner can do that."), strings(bob.chat));
    }

    @Test
    void breakingAnySegmentTakesTheTowerAndItsEntryAndDropsOneStone() {
        ServerPlayer ann = join(TestWorld.start(), "Ann");
        hold(ann, TeleportStones.STONE, 1);
        BlockPos base = place(ann, 0, 0);
        use(ann, base);
        hold(ann, Items.IRON_PICKAXE, 1);
        // Breaking only the top segment removes all three, drops a single stone, and deletes both
        // the entry and Ann's discovery of it.
        ann.gameMode.destroyBlock(base.above(2));
        for (int i = 0; i < 3; i++) assertTrue(ann.level().getBlockState(base.above(i)).isAir());
        List<ItemEntity> drops = ann.level().getEntitiesOfClass(ItemEntity.class, new AABB(base).inflate(4), e -> true);
        assertEquals(List.of("1 teleportstones:teleport_stone"), drops.stream().map(e -> e.getItem().toString()).toList());
        assertNull(entry(ann, base));
        assertTrue(StoneRegistry.get(ann.getServer()).discovered(ann.getUUID()).isEmpty());
    }

    @Test
    void aWarpPlateRegistersOpensTheMenuIsTravelledToAndGoesWhenBroken() {
        ServerPlayer ann = join(TestWorld.start(), "Ann");
        hold(ann, TeleportStones.WARP_PLATE, 1);
        // Uses the same placing helper, and the entry's style is warp_plate.
        BlockPos plate = place(ann, 0, 0);
        assertEquals("warp_plate", entry(ann, plate).style());
        use(ann, plate);
        assertTrue(frame().contains("Stone 0, 0"));
        hold(ann, TeleportStones.STONE, 1);
        BlockPos stone = place(ann, 30, 0);
        use(ann, stone);
        // Level 5 lets her afford the trip. The click lands on the first card, which closes the
        // screen at once, but she only moves once the server runs its tasks, ending within three
        // blocks of the plate.
        ann.experienceLevel = 5;
        MC.click(100, 140);
        assertNull(MC.screen);
        ann.getServer().runAllTasks();
        assertTrue(ann.distanceToSqr(Vec3.atCenterOf(plate)) < 9, ann.position().toString());
        assertEquals("Arrived at Stone 0, 0.", last(ann.actionBar));
        hold(ann, Items.IRON_PICKAXE, 1);
        ann.gameMode.destroyBlock(plate);
        assertNull(entry(ann, plate));
    }

    @Test
    void theMenuListsCardsSearchesSortsThroughTheChannelAndCloses() throws Exception {
        ServerPlayer ann = join(TestWorld.start(), "Ann");
        hold(ann, TeleportStones.STONE, 3);
        ann.teleportTo(ann.getServer().getLevel(Level.NETHER), 0, 64, 0, Set.of(), 0, 0, false);
        use(ann, place(ann, 10, 0));
        ann.teleportTo(ann.getServer().overworld(), 0, 64, 0, Set.of(), 0, 0, false);
        use(ann, place(ann, 6, 0));
        BlockPos home = place(ann, 0, 0);
        use(ann, home);
        List<String> texts = frame();
        // The menu shows its title, the current stone's name, the destination count, and one card
        // per stone. Each card gives the stone's name, its dimension, its coordinates with either
        // a block distance or "(other dimension)", and a level cost: 3 levels for the Nether stone
        // and 1 level for the stone 6 blocks away.
        assertTrue(texts.containsAll(List.of("Teleport Stones", "Stone 0, 0", "2 destinations", "Stone 10, 0", "The Nether",
                "X 10  Y 64  Z 0  (other dimension)", "3 levels", "Stone 6, 0", "X 6  Y 64  Z 0  (6 blocks)", "1 levels")), texts.toString());
        MC.render(0, 0);
        // Renders a full frame and writes it to target/stone-menu.png.
        MC.saveScreenshot(Path.of("target/stone-menu.png"));

        // The sort label stays "Favorites" until the server runs its tasks, after which it reads
        // "Name".
        MC.click(539, 98); // sort
        assertTrue(frame().contains("Favorites"), "the request waits for the server thread");
        ann.getServer().runAllTasks();
        assertTrue(frame().contains("Name"));

        MC.click(200, 98); // search box
        // Typing "nether" keeps the Nether stone's card and drops the overworld one.
        MC.type("nether");
        texts = frame();
        assertTrue(texts.contains("Stone 10, 0") && !texts.contains("Stone 6, 0"), texts.toString());
        assertEquals(1, Collections.frequency(texts, "nether"), "the query is drawn once");
        MC.click(575, 45); // close
        assertNull(MC.screen);
    }

    @Test
    void theMenuPagesFourCardsAtATime() {
        ServerPlayer ann = join(TestWorld.start(), "Ann");
        hold(ann, TeleportStones.STONE, 6);
        // Discovers stones at x 20, 24, 28, 32 and 36, then opens the menu of a sixth stone at 0.
        for (int x = 20; x <= 36; x += 4) use(ann, place(ann, x, 0));
        use(ann, place(ann, 0, 0));
        List<String> texts = frame();
        // Page one holds the first four, 20 through 32; page two holds only 36.
        assertTrue(texts.containsAll(List.of("1  /  2", "Stone 20, 0", "Stone 32, 0")) && !texts.contains("Stone 36, 0"), texts.toString());
        MC.click(370, 280); // next page
        texts = frame();
        assertTrue(texts.containsAll(List.of("2  /  2", "Stone 36, 0")) && !texts.contains("Stone 20, 0"), texts.toString());
        MC.click(266, 280); // previous page
        assertTrue(frame().contains("1  /  2"));
    }

    @Test
    void emptyAndNoMatchTextsOfferNoCard() {
        ServerPlayer ann = join(TestWorld.start(), "Ann");
        hold(ann, TeleportStones.STONE, 2);
        BlockPos home = place(ann, 0, 0);
        use(ann, home);
        // Before any other stone is discovered, the menu shows the empty text.
        assertTrue(frame().contains("No destinations discovered yet."));
        use(ann, place(ann, 4, 0));
        use(ann, home);
        Vec3 at = ann.position();
        MC.click(200, 98);
        MC.type("zzz");
        assertTrue(frame().contains("No destinations match your search."));
        // Clicking where the first card would be does nothing: the screen stays open and the
        // player does not move.
        MC.click(100, 140);
        ann.getServer().runAllTasks();
        assertInstanceOf(StoneScreen.class, MC.screen);
        assertEquals(at, ann.position());
    }
}
