/*
 * Registers ten server-world game tests for the teleport stones and runs each one as a plain
 * callback against a shared arena structure. The public register method creates one shared
 * environment, and each named test is wrapped in a DirectTest that hands the GameTestHelper to an
 * instance method. Each body builds its fixture with structure-relative or absolute positions and
 * drives the block, registry or travel code directly. It then checks results with helper
 * assertions that throw on failure, and calls succeed in the same tick. Several tests read and
 * change the server-wide StoneRegistry, so identities and discoveries are looked up by the UUID
 * each test created.
 */
package com.sellerel.teleportstones;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;

/// Real game tests for gameplay rules that cannot be proven without a server world.
public final class NeoForgeGameTests {
    /**
     * Structure name resolved through TeleportStones.id; every test loads this same arena
     * template.
     */
    private static final String STRUCTURE = "arena";

    private NeoForgeGameTests() {}

    /**
     * Called with the NeoForge registration event. The environment holder is registered once and
     * shared, so all tests run under the same all-of environment definition with no entries.
     */
    public static void register(RegisterGameTestsEvent event) {
        // One instance serves every test; the bodies are method references bound to it, and the
        // class keeps no instance fields.
        NeoForgeGameTests tests = new NeoForgeGameTests();
        Holder<TestEnvironmentDefinition<?>> environment = event.registerEnvironment(
            TeleportStones.id("functional"),
            new TestEnvironmentDefinition.AllOf()
        );

        // Each name is turned into the test id through TeleportStones.id, under the same namespace
        // as the structure.
        register(event, environment, "dimension_material", tests::universalStoneChoosesDimensionMaterialWithoutReplacingExplicitStyles);
        register(event, environment, "all_monument_styles", tests::everyEnvironmentStyleBuildsACompleteMatchingMonument);
        register(event, environment, "warp_plate_lifecycle", tests::warpPlateRegistersAndRemovalCleansNetworkIdentity);
        register(event, environment, "tower_upgrade", tests::towerUpgradesWithoutOverwritingBlocksOrChangingIdentity);
        register(event, environment, "survival_break", tests::crownMiningDropsOneStoneAndCleansAllParts);
        register(event, environment, "creative_break", tests::creativeCrownMiningDoesNotDuplicateItems);
        register(event, environment, "travel_discovery_cooldown", tests::travelChecksDiscoveryThenTeleportsAndEnforcesCooldown);
        register(event, environment, "persistence", tests::placedStonePersistsAndBreakingRemovesDiscovery);
        register(event, environment, "safe_arrival", tests::arrivalRejectsMagmaAndAcceptsSolidFloor);
        register(event, environment, "blocked_arrival", tests::arrivalRejectsObstructedRoom);
    }

    private static void register(
        RegisterGameTestsEvent event,
        Holder<TestEnvironmentDefinition<?>> environment,
        String name,
        Consumer<GameTestHelper> body
    ) {
        // Test data: the shared environment, the arena structure, a 200-tick limit, 0 setup ticks
        // and the required flag set.
        TestData<Holder<TestEnvironmentDefinition<?>>> data = new TestData<>(
            environment,
            TeleportStones.id(STRUCTURE),
            200,
            0,
            true
        );
        event.registerTest(TeleportStones.id(name), new DirectTest(data, body));
    }

    /**
     * Game test instance that forwards straight to a stored callback instead of looking up a named
     * test function.
     */
    private static final class DirectTest extends GameTestInstance {
        private final Consumer<GameTestHelper> body;

        private DirectTest(TestData<Holder<TestEnvironmentDefinition<?>>> data, Consumer<GameTestHelper> body) {
            super(data);
            this.body = body;
        }

        @Override
        public void run(GameTestHelper helper) {
            // Runs the whole body synchronously in one call. A body that returned without calling
            // succeed would be left to reach the 200-tick limit.
            this.body.accept(helper);
        }

        @Override
        public MapCodec<? extends GameTestInstance> codec() {
            // Reports the codec of the function-based test type; the stored callback is held only
            // in memory.
            return FunctionGameTestInstance.CODEC;
        }

        @Override
        protected MutableComponent typeDescription() {
            return Component.literal("Teleport Stones functional test");
        }
    }

    /**
     * Checks style selection without placing any blocks. The universal stone maps to the infernal
     * style in the Nether and the end style in the End, and stays itself in the Overworld. A
     * non-universal style such as verdant comes back unchanged even in the Nether.
     */
    private void universalStoneChoosesDimensionMaterialWithoutReplacingExplicitStyles(GameTestHelper context) {
        StoneBlock infernal = TeleportStones.STONE_STYLES.get("infernal_teleport_stone");
        StoneBlock end = TeleportStones.STONE_STYLES.get("end_teleport_stone");
        StoneBlock verdant = TeleportStones.STONE_STYLES.get("verdant_teleport_stone");

        context.assertValueEqual(
            StoneBlock.placementStyle(TeleportStones.STONE, Level.NETHER),
            infernal,
            "The universal stone must adopt the Nether monument in the Nether"
        );
        context.assertValueEqual(
            StoneBlock.placementStyle(TeleportStones.STONE, Level.END),
            end,
            "The universal stone must adopt the End monument in the End"
        );
        context.assertValueEqual(
            StoneBlock.placementStyle(TeleportStones.STONE, Level.OVERWORLD),
            TeleportStones.STONE,
            "The universal stone must keep its classic monument in the Overworld"
        );
        context.assertValueEqual(
            StoneBlock.placementStyle(verdant, Level.NETHER),
            verdant,
            "An explicitly selected style must remain unchanged"
        );
        context.succeed();
    }

    /**
     * Places every registered style in its own column and confirms each one assembles into a
     * three-block tower of that same style, with segments 0, 1 and 2 from the bottom up.
     */
    private void everyEnvironmentStyleBuildsACompleteMatchingMonument(GameTestHelper context) {
        StoneBlock[] styles = TeleportStones.STONE_STYLES.values().toArray(StoneBlock[]::new);
        for (int index = 0; index < styles.length; index++) {
            StoneBlock style = styles[index];
            // x = 1 + index puts the first style at x 1, the second at x 2 and so on, so no two
            // towers share a column.
            BlockPos base = context.absolutePos(new BlockPos(1 + index, 3, 4));
            // UPDATE_ALL updates neighbours and sends the change to clients, the usual flags for a
            // player-visible placement.
            context.getLevel().setBlock(base, style.defaultBlockState(), Block.UPDATE_ALL);
            context.assertTrue(StoneBlock.completeTower(context.getLevel(), base), "Every registered style must assemble");
            // base.above(0) is the base itself, so segment 0 checks the placed block, while 1 and
            // 2 check the parts that completeTower added.
            for (int segment = 0; segment < 3; segment++) {
                context.assertTrue(
                    context.getLevel().getBlockState(base.above(segment)).is(style),
                    "All monument sections must keep the selected environment style"
                );
                context.assertValueEqual(
                    context.getLevel().getBlockState(base.above(segment)).getValue(StoneBlock.SEGMENT),
                    segment,
                    "Environment monument segment order"
                );
            }
        }
        context.succeed();
    }

    private void warpPlateRegistersAndRemovalCleansNetworkIdentity(GameTestHelper context) {
        BlockPos pos = context.absolutePos(new BlockPos(4, 3, 4));
        context.getLevel().setBlock(pos, TeleportStones.WARP_PLATE.defaultBlockState(), Block.UPDATE_ALL);
        // setBlock does not run placement hooks, so setPlacedBy is called by hand with a mock
        // owner to register the plate as a player placement would.
        ServerPlayer owner = context.makeMockServerPlayerInLevel();
        TeleportStones.WARP_PLATE.setPlacedBy(
            context.getLevel(),
            pos,
            TeleportStones.WARP_PLATE.defaultBlockState(),
            owner,
            new ItemStack(TeleportStones.WARP_PLATE)
        );
        // The block entity carries the UUID under which the registry stores this plate.
        UUID id = ((StoneBlockEntity) context.getLevel().getBlockEntity(pos)).stoneId();
        StoneRegistry state = StoneRegistry.get(context.getLevel().getServer());

        context.assertTrue(state.get(id) != null, "Warp Plate must join the same destination network");
        context.assertValueEqual(state.get(id).style(), "warp_plate", "Warp Plate identity must preserve its visual style");
        // The preview must already hold 81 entries right after placement, so registration must
        // also capture it.
        context.assertValueEqual(state.preview(id).length, 81, "Warp Plate must save a terrain preview");

        // false means no drops. The registry entry must still disappear, so cleanup has to follow
        // block removal itself, not only a player breaking the block.
        context.getLevel().destroyBlock(pos, false);
        context.assertTrue(state.get(id) == null, "Removing a Warp Plate must clean its network identity");
        context.succeed();
    }

    /**
     * Places a bare stone without setPlacedBy, then checks that tower completion respects occupied
     * space and keeps the base identity.
     */
    private void towerUpgradesWithoutOverwritingBlocksOrChangingIdentity(GameTestHelper context) {
        BlockPos base = context.absolutePos(new BlockPos(4, 3, 4));
        context.getLevel().setBlock(base, TeleportStones.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The id is read before any upgrade so it can be compared once the tower is built.
        UUID original = ((StoneBlockEntity) context.getLevel().getBlockEntity(base)).stoneId();

        // A block two above the base fills the crown slot. completeTower must then return false
        // and leave that block in place.
        context.getLevel().setBlock(base.above(2), Blocks.DIAMOND_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        context.assertFalse(StoneBlock.completeTower(context.getLevel(), base), "A low ceiling must prevent assembly");
        context.assertTrue(context.getLevel().getBlockState(base.above(2)).is(Blocks.DIAMOND_BLOCK), "The user's ceiling must not be overwritten");

        // With the slot cleared to air, the same call must now succeed.
        context.getLevel().setBlock(base.above(2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        context.assertTrue(StoneBlock.completeTower(context.getLevel(), base), "Clear space must permit assembly");
        context.assertValueEqual(context.getLevel().getBlockState(base.above()).getValue(StoneBlock.SEGMENT), 1, "Middle segment");
        context.assertValueEqual(context.getLevel().getBlockState(base.above(2)).getValue(StoneBlock.SEGMENT), 2, "Crown segment");
        context.assertValueEqual(((StoneBlockEntity) context.getLevel().getBlockEntity(base)).stoneId(), original, "Upgrading an old stone must preserve its saved identity");
        // The upper parts must get StoneBlockEntity instances too, not only the base.
        context.assertTrue(
            context.getLevel().getBlockEntity(base.above()) instanceof StoneBlockEntity,
            "Upper monument storage must load cleanly for BlockWithEntity states"
        );
        context.succeed();
    }

    /**
     * Builds a registered, discovered tower, breaks only its crown as a survival player, and
     * expects the whole tower, its registry entry and its discovery to be gone, with exactly one
     * stone dropped.
     */
    private void crownMiningDropsOneStoneAndCleansAllParts(GameTestHelper context) {
        BlockPos base = context.absolutePos(new BlockPos(4, 3, 4));
        context.getLevel().setBlock(base, TeleportStones.STONE.defaultBlockState(), Block.UPDATE_ALL);
        ServerPlayer owner = context.makeMockServerPlayerInLevel();
        TeleportStones.STONE.setPlacedBy(
            context.getLevel(),
            base,
            TeleportStones.STONE.defaultBlockState(),
            owner,
            new ItemStack(TeleportStones.STONE)
        );
        UUID id = ((StoneBlockEntity) context.getLevel().getBlockEntity(base)).stoneId();
        StoneRegistry state = StoneRegistry.get(context.getLevel().getServer());
        // A discovery is recorded so the test can prove that breaking also strips it from the
        // owner's list.
        state.discover(owner.getUUID(), id);

        // A separate survival miner with an iron pickaxe breaks the crown rather than the base, to
        // show that breaking any part tears down every part.
        Player miner = context.makeMockPlayer(GameType.SURVIVAL);
        miner.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_PICKAXE));
        BlockState crown = context.getLevel().getBlockState(base.above(2));
        // playerWillDestroy is called directly, so the hook itself must clear all three blocks and
        // produce the drop.
        TeleportStones.STONE.playerWillDestroy(context.getLevel(), base.above(2), crown, miner);

        for (int i = 0; i < 3; i++) {
            context.assertTrue(context.getLevel().getBlockState(base.above(i)).isAir(), "All parts must be removed");
        }
        context.assertTrue(state.get(id) == null, "Crown mining must unregister the destination");
        context.assertFalse(state.discovered(owner.getUUID()).contains(id), "Crown mining must clear discoveries");
        // Item counts are summed rather than entities counted, so one stack of two or two stacks
        // of one both give 2 and fail. The box is the base inflated by 2, covering y from -2 to +3
        // relative to the base, which still reaches the crown at +2.
        int drops = context.getLevel().getEntitiesOfClass(
            ItemEntity.class,
            new AABB(base).inflate(2.0),
            entity -> entity.getItem().is(TeleportStones.STONE.asItem())
        ).stream().mapToInt(entity -> entity.getItem().getCount()).sum();
        context.assertValueEqual(drops, 1, "The whole monument must drop exactly one item");
        context.succeed();
    }

    private void creativeCrownMiningDoesNotDuplicateItems(GameTestHelper context) {
        BlockPos base = context.absolutePos(new BlockPos(4, 3, 4));
        context.getLevel().setBlock(base, TeleportStones.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // The same mock server player places and then breaks the tower here; the test treats this
        // as the creative case, where no stone item may appear.
        ServerPlayer owner = context.makeMockServerPlayerInLevel();
        TeleportStones.STONE.setPlacedBy(
            context.getLevel(),
            base,
            TeleportStones.STONE.defaultBlockState(),
            owner,
            new ItemStack(TeleportStones.STONE)
        );

        TeleportStones.STONE.playerWillDestroy(
            context.getLevel(),
            base.above(2),
            context.getLevel().getBlockState(base.above(2)),
            owner
        );
        // Only the base is checked for air; the drop search below uses the same box as the
        // survival test.
        context.assertTrue(context.getLevel().getBlockState(base).isAir(), "Creative crown mining must remove the base");
        List<ItemEntity> drops = context.getLevel().getEntitiesOfClass(
            ItemEntity.class,
            new AABB(base).inflate(2.0),
            entity -> entity.getItem().is(TeleportStones.STONE.asItem())
        );
        context.assertTrue(drops.isEmpty(), "Creative mining must not create a free duplicate item");
        context.succeed();
    }

    private void travelChecksDiscoveryThenTeleportsAndEnforcesCooldown(GameTestHelper context) {
        // A 9 by 9 stone floor at structure-relative y 2 lies directly under the stones at y 3,
        // giving the arrival search solid ground.
        for (int x = 0; x < 9; x++) {
            for (int z = 0; z < 9; z++) {
                context.setBlock(new BlockPos(x, 2, z), Blocks.STONE);
            }
        }
        BlockPos sourcePos = context.absolutePos(new BlockPos(2, 3, 2));
        BlockPos targetPos = context.absolutePos(new BlockPos(6, 3, 6));
        context.getLevel().setBlock(sourcePos, TeleportStones.STONE.defaultBlockState(), Block.UPDATE_ALL);
        context.getLevel().setBlock(targetPos, TeleportStones.STONE.defaultBlockState(), Block.UPDATE_ALL);
        ServerPlayer player = context.makeMockServerPlayerInLevel();
        // The player starts one block north of the source, so the equality checks below can tell a
        // teleport from staying put.
        player.setPos(Vec3.atBottomCenterOf(sourcePos.north()));
        // Both stones join the network with the player as owner before their ids are read.
        TravelService.register(context.getLevel(), sourcePos, player);
        TravelService.register(context.getLevel(), targetPos, player);
        UUID source = ((StoneBlockEntity) context.getLevel().getBlockEntity(sourcePos)).stoneId();
        UUID target = ((StoneBlockEntity) context.getLevel().getBlockEntity(targetPos)).stoneId();
        StoneRegistry state = StoneRegistry.get(context.getLevel().getServer());

        // Only the source is discovered, so the first trip must be refused and leave the position
        // untouched.
        state.discover(player.getUUID(), source);
        Vec3 original = player.position();
        TravelService.travel(player, new StonePayloads.Travel(source, target));
        context.assertValueEqual(player.position(), original, "Undiscovered destinations must be rejected on the server");

        state.discover(player.getUUID(), target);
        // The expected landing is computed before the trip, and the teleport must land exactly on
        // it.
        Vec3 expected = TravelService.safeArrival(context.getLevel(), targetPos, player);
        context.assertTrue(expected != null, "Destination fixture must have a safe landing spot");
        // This trip must succeed, which also shows that the refused attempt above did not start a
        // cooldown.
        TravelService.travel(player, new StonePayloads.Travel(source, target));
        context.assertValueEqual(player.position(), expected, "Discovered destination must teleport the player");

        // The reverse trip follows at once and must be refused by the cooldown the successful trip
        // started.
        TravelService.travel(player, new StonePayloads.Travel(target, source));
        context.assertValueEqual(player.position(), expected, "An immediate return must be blocked by cooldown");
        context.succeed();
    }

    /**
     * Fills one registry entry and the owner's player data, round-trips the registry through NBT
     * and the block entity through its save data, and then checks that breaking the block cleans
     * up the live registry.
     */
    private void placedStonePersistsAndBreakingRemovesDiscovery(GameTestHelper context) {
        BlockPos pos = context.absolutePos(new BlockPos(4, 3, 4));
        context.getLevel().setBlock(pos, TeleportStones.STONE.defaultBlockState(), Block.UPDATE_ALL);
        ServerPlayer owner = context.makeMockServerPlayerInLevel();
        TravelService.register(context.getLevel(), pos, owner);

        StoneBlockEntity entity = (StoneBlockEntity) context.getLevel().getBlockEntity(pos);
        context.assertTrue(entity != null, "A placed stone must create its block entity");
        UUID id = entity.stoneId();
        StoneRegistry state = StoneRegistry.get(context.getLevel().getServer());
        state.discover(owner.getUUID(), id);
        // A non-Latin name checks that text survives the NBT round-trip unchanged.
        state.rename(id, "قاعدة الواحة");
        state.setChannel(id, "purple");
        // The cooldown is stored as the value 12345 and must read back exactly.
        state.setCooldownUntil(owner.getUUID(), 12345L);
        // A negative z checks that signed coordinates survive in the return point.
        state.setReturnPoint(owner.getUUID(), "minecraft:the_nether", new BlockPos(9, 64, -11));
        // Only index 40 of the 81 entries is set and the rest stay 0; the round-trip checks that
        // single value.
        int[] preview = new int[81];
        preview[40] = 0xFF9B63D9;
        state.setPreview(id, preview);

        RegistryAccess registries = context.getLevel().registryAccess();
        // writeNbt followed by read builds a separate registry. Every check below reads from
        // restored, while state stays live for the break at the end.
        StoneRegistry restored = StoneRegistry.read(state.writeNbt());
        context.assertValueEqual(restored.get(id).name(), "قاعدة الواحة", "Arabic name after persistence round-trip");
        context.assertValueEqual(restored.get(id).owner(), owner.getUUID(), "Owner after persistence round-trip");
        context.assertValueEqual(restored.get(id).channel(), "purple", "Travel channel after persistence round-trip");
        context.assertValueEqual(restored.cooldownUntil(owner.getUUID()), 12345L, "Cooldown after persistence round-trip");
        context.assertValueEqual(restored.returnPoint(owner.getUUID()).dimension(), "minecraft:the_nether", "Return world after persistence round-trip");
        context.assertValueEqual(restored.returnPoint(owner.getUUID()).pos(), new BlockPos(9, 64, -11), "Return position after persistence round-trip");
        context.assertValueEqual(restored.preview(id)[40], 0xFF9B63D9, "Terrain preview after persistence round-trip");
        context.assertTrue(restored.discovered(owner.getUUID()).contains(id), "Discovery must survive serialization");
        // A random UUID must have no discoveries, so each player's list is kept apart.
        context.assertTrue(restored.discovered(UUID.randomUUID()).isEmpty(), "Discoveries must be player-specific");

        // The block entity is saved with full metadata and reloaded through loadStatic with the
        // same registries; it must keep its stone id.
        CompoundTag entityNbt = entity.saveWithFullMetadata(registries);
        StoneBlockEntity restoredEntity = (StoneBlockEntity) BlockEntity.loadStatic(pos, TeleportStones.STONE.defaultBlockState(), entityNbt, registries);
        context.assertValueEqual(restoredEntity.stoneId(), id, "Block identity after persistence round-trip");

        // The block is broken in the live world, so the checks use state, not the restored copy.
        context.getLevel().destroyBlock(pos, false);
        context.assertTrue(state.get(id) == null, "Breaking the block must unregister its destination");
        context.assertFalse(state.discovered(owner.getUUID()).contains(id), "Breaking must remove old discoveries");
        context.succeed();
    }

    private void arrivalRejectsMagmaAndAcceptsSolidFloor(GameTestHelper context) {
        BlockPos center = context.absolutePos(new BlockPos(4, 3, 4));
        // Fills 9 by 9 by 8: y 0 to 2 magma and y 3 to 7 air, so every floor around the centre is
        // magma.
        for (int x = 0; x < 9; x++) {
            for (int z = 0; z < 9; z++) {
                for (int y = 0; y < 8; y++) {
                    context.setBlock(new BlockPos(x, y, z), y <= 2 ? Blocks.MAGMA_BLOCK : Blocks.AIR);
                }
            }
        }
        ServerPlayer player = context.makeMockServerPlayerInLevel();
        context.assertTrue(TravelService.safeArrival(context.getLevel(), center, player) == null, "An all-magma landing area must be rejected");

        // One stone block replaces the magma at (3, 2, 3), diagonal to the centre column at (4,
        // 4).
        context.setBlock(new BlockPos(3, 2, 3), Blocks.STONE);
        Vec3 arrival = TravelService.safeArrival(context.getLevel(), center, player);
        context.assertTrue(arrival != null, "A clear solid landing area must be accepted");
        // BlockPos.containing floors the arrival vector, so the player must stand in the air block
        // at (3, 3, 3), on top of that stone.
        context.assertValueEqual(BlockPos.containing(arrival), context.absolutePos(new BlockPos(3, 3, 3)), "The safe stone tile must be selected instead of magma");
        context.succeed();
    }

    /**
     * Fills the whole 9 by 9 by 8 volume with stone, leaving no free space near the centre, so
     * safeArrival must return null.
     */
    private void arrivalRejectsObstructedRoom(GameTestHelper context) {
        for (int x = 0; x < 9; x++) {
            for (int z = 0; z < 9; z++) {
                for (int y = 0; y < 8; y++) {
                    context.setBlock(new BlockPos(x, y, z), Blocks.STONE);
                }
            }
        }
        ServerPlayer player = context.makeMockServerPlayerInLevel();
        BlockPos center = context.absolutePos(new BlockPos(4, 3, 4));
        context.assertTrue(TravelService.safeArrival(context.getLevel(), center, player) == null, "A filled room must not produce a suffocating arrival position");
        context.succeed();
    }
}
