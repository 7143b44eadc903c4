/*
 * Forge GameTests for the teleport stones, each run in the teleportstones:arena structure with a
 * 200 tick limit. Each test places blocks at arena-relative positions converted with absolutePos,
 * calls StoneBlock, TravelService and StoneRegistry directly instead of simulating clicks, and
 * checks the resulting world and registry state. A failed assertion throws, so reaching succeed
 * means every check in that method held. The tests cover style choice, monument assembly and
 * breaking, the warp plate, travel rules, persistence and arrival safety.
 */
package com.sellerel.teleportstones;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.gametest.GameTest;
import net.minecraftforge.gametest.GameTestNamespace;

@GameTestNamespace("teleportstones")
public final class ForgeGameTests {
    private ForgeGameTests() {
    }

    /**
     * placementStyle replaces only the universal STONE, and only in the Nether and End; in the
     * Overworld it stays, and an explicitly chosen style such as verdant passes through unchanged
     * even in the Nether.
     */
    @GameTest(name = "dimension_material", structure = "teleportstones:arena", maxTicks = 200)
    public static void universalStoneChoosesDimensionMaterialWithoutReplacingExplicitStyles(GameTestHelper context) {
        var infernal = TeleportStones.STONE_STYLES.get("infernal_teleport_stone");
        var end = TeleportStones.STONE_STYLES.get("end_teleport_stone");
        var verdant = TeleportStones.STONE_STYLES.get("verdant_teleport_stone");
        context.assertValueEqual(StoneBlock.placementStyle(TeleportStones.STONE, Level.NETHER), infernal,
            "The universal stone must adopt the Nether monument in the Nether");
        context.assertValueEqual(StoneBlock.placementStyle(TeleportStones.STONE, Level.END), end,
            "The universal stone must adopt the End monument in the End");
        context.assertValueEqual(StoneBlock.placementStyle(TeleportStones.STONE, Level.OVERWORLD),
            TeleportStones.STONE, "The universal stone must keep its classic monument in the Overworld");
        context.assertValueEqual(StoneBlock.placementStyle(verdant, Level.NETHER), verdant,
            "An explicitly selected style must remain unchanged");
        context.succeed();
    }

    @GameTest(name = "all_monument_styles", structure = "teleportstones:arena", maxTicks = 200)
    public static void everyEnvironmentStyleBuildsACompleteMatchingMonument(GameTestHelper context) {
        // Takes every registered style from STONE_STYLES, so a newly added style is checked
        // without editing this test.
        StoneBlock[] styles = TeleportStones.STONE_STYLES.values().toArray(StoneBlock[]::new);
        for (int index = 0; index < styles.length; index++) {
            StoneBlock style = styles[index];
            // Each style gets its own column one block further along x, style 0 at x 1, style 1 at
            // x 2, and so on, so finished towers never overlap.
            var base = context.absolutePos(new BlockPos(1 + index, 3, 4));
            // UPDATE_ALL is the vanilla combination of notifying neighbours and sending the change to
            // clients.
            context.getLevel().setBlock(base, style.defaultBlockState(), Block.UPDATE_ALL);
            // Only the base block is placed here; completeTower must build the two blocks above
            // it.
            context.assertTrue(StoneBlock.completeTower(context.getLevel(), base),
                "Every registered style must assemble");
            // Segments 0, 1 and 2 sit at the base and one and two blocks above it, and each must
            // be the base's own block with a SEGMENT value equal to its height offset.
            for (int segment = 0; segment < 3; segment++) {
                context.assertTrue(context.getLevel().getBlockState(base.above(segment)).is(style),
                    "All monument sections must keep the selected environment style");
                context.assertValueEqual(context.getLevel().getBlockState(base.above(segment))
                    .getValue(StoneBlock.SEGMENT), segment, "Environment monument segment order");
            }
        }
        context.succeed();
    }

    @GameTest(name = "warp_plate_lifecycle", structure = "teleportstones:arena", maxTicks = 200)
    public static void warpPlateRegistersAndRemovalCleansNetworkIdentity(GameTestHelper context) {
        // setBlock alone does not run placement hooks, so setPlacedBy is called by hand with a
        // mock owner to register the plate as a player placement would.
        var pos = context.absolutePos(new BlockPos(4, 3, 4));
        context.getLevel().setBlock(pos, TeleportStones.WARP_PLATE.defaultBlockState(), Block.UPDATE_ALL);
        var owner = (ServerPlayer) context.makeMockServerPlayer(GameType.SURVIVAL);
        TeleportStones.WARP_PLATE.setPlacedBy(context.getLevel(), pos,
            TeleportStones.WARP_PLATE.defaultBlockState(), owner, new ItemStack(TeleportStones.WARP_PLATE));
        var id = ((StoneBlockEntity) context.getLevel().getBlockEntity(pos)).stoneId();
        var state = StoneRegistry.get(context.getLevel().getServer());
        // The plate is looked up in the same StoneRegistry as the stones, and its entry must keep
        // the style name warp_plate.
        context.assertTrue(state.get(id) != null, "Warp Plate must join the same destination network");
        context.assertValueEqual(state.get(id).style(), "warp_plate",
            "Warp Plate identity must preserve its visual style");
        // Registration must also store a preview of 81 values, the same length the persistence
        // test writes by hand.
        context.assertValueEqual(state.preview(id).length, 81, "Warp Plate must save a terrain preview");
        // destroyBlock with drops off removes the block; the registry entry must vanish through
        // the block's own removal, with no explicit unregister call here.
        context.getLevel().destroyBlock(pos, false);
        context.assertTrue(state.get(id) == null, "Removing a Warp Plate must clean its network identity");
        context.succeed();
    }

    @GameTest(name = "tower_upgrade", structure = "teleportstones:arena", maxTicks = 200)
    public static void towerUpgradesWithoutOverwritingBlocksOrChangingIdentity(GameTestHelper context) {
        var base = context.absolutePos(new BlockPos(4, 3, 4));
        // The stone is placed as a lone base block, and its id is read before the upgrade so it
        // can be compared afterwards.
        context.getLevel().setBlock(base, TeleportStones.STONE.defaultBlockState(), Block.UPDATE_ALL);
        UUID original = ((StoneBlockEntity) context.getLevel().getBlockEntity(base)).stoneId();

        // A diamond block in the crown slot, two above the base, stands for a player's ceiling;
        // completeTower must return false and leave it in place rather than overwrite it.
        context.getLevel().setBlock(base.above(2), Blocks.DIAMOND_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        context.assertFalse(StoneBlock.completeTower(context.getLevel(), base), "A low ceiling must prevent assembly");
        context.assertTrue(context.getLevel().getBlockState(base.above(2)).is(Blocks.DIAMOND_BLOCK),
            "The user's ceiling must not be overwritten");

        // Clearing that slot must be enough for assembly, giving middle segment 1 and crown
        // segment 2.
        context.getLevel().setBlock(base.above(2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        context.assertTrue(StoneBlock.completeTower(context.getLevel(), base), "Clear space must permit assembly");
        context.assertValueEqual(context.getLevel().getBlockState(base.above()).getValue(StoneBlock.SEGMENT), 1, "Middle segment");
        context.assertValueEqual(context.getLevel().getBlockState(base.above(2)).getValue(StoneBlock.SEGMENT), 2, "Crown segment");
        context.assertValueEqual(((StoneBlockEntity) context.getLevel().getBlockEntity(base)).stoneId(), original,
            "Upgrading an old stone must preserve its saved identity");
        // The middle segment must also hold a StoneBlockEntity after assembly.
        context.assertTrue(context.getLevel().getBlockEntity(base.above()) instanceof StoneBlockEntity,
            "Upper monument storage must load cleanly for BlockWithEntity states");
        context.succeed();
    }

    @GameTest(name = "survival_break", structure = "teleportstones:arena", maxTicks = 200)
    public static void crownMiningDropsOneStoneAndCleansAllParts(GameTestHelper context) {
        var base = context.absolutePos(new BlockPos(4, 3, 4));
        context.getLevel().setBlock(base, TeleportStones.STONE.defaultBlockState(), Block.UPDATE_ALL);
        var owner = (ServerPlayer) context.makeMockServerPlayer(GameType.SURVIVAL);
        // setPlacedBy registers the stone and discover gives the owner a discovery entry, so the
        // checks below can see both being removed.
        TeleportStones.STONE.setPlacedBy(context.getLevel(), base, TeleportStones.STONE.defaultBlockState(),
            owner, new ItemStack(TeleportStones.STONE));
        UUID id = ((StoneBlockEntity) context.getLevel().getBlockEntity(base)).stoneId();
        var state = StoneRegistry.get(context.getLevel().getServer());
        state.discover(owner.getUUID(), id);
        // The miner is a separate mock survival player holding an iron pickaxe.
        var miner = context.makeMockPlayer(GameType.SURVIVAL);
        miner.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_PICKAXE));
        var crown = context.getLevel().getBlockState(base.above(2));
        // playerWillDestroy is called on the crown, two above the base, not on the base: breaking
        // the top piece must still clear all three segments, unregister the stone and remove the
        // discovery.
        TeleportStones.STONE.playerWillDestroy(context.getLevel(), base.above(2), crown, miner);
        for (int i = 0; i < 3; i++) context.assertTrue(context.getLevel().getBlockState(base.above(i)).isAir(), "All parts must be removed");
        context.assertTrue(state.get(id) == null, "Crown mining must unregister the destination");
        context.assertFalse(state.discovered(owner.getUUID()).contains(id), "Crown mining must clear discoveries");
        // Drops are summed by stack count within two blocks of the base, so two loose items or one
        // stack of two both fail the exactly-one check.
        int drops = context.getLevel().getEntitiesOfClass(ItemEntity.class,
            new AABB(base).inflate(2.0), entity -> entity.getItem().is(TeleportStones.STONE.asItem()))
            .stream().mapToInt(entity -> entity.getItem().getCount()).sum();
        context.assertValueEqual(drops, 1, "The whole monument must drop exactly one item");
        context.succeed();
    }

    @GameTest(name = "creative_break", structure = "teleportstones:arena", maxTicks = 200)
    public static void creativeCrownMiningDoesNotDuplicateItems(GameTestHelper context) {
        var base = context.absolutePos(new BlockPos(4, 3, 4));
        context.getLevel().setBlock(base, TeleportStones.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Here the owner is in creative mode and mines the crown itself.
        var owner = (ServerPlayer) context.makeMockServerPlayer(GameType.CREATIVE);
        TeleportStones.STONE.setPlacedBy(context.getLevel(), base, TeleportStones.STONE.defaultBlockState(),
            owner, new ItemStack(TeleportStones.STONE));
        TeleportStones.STONE.playerWillDestroy(context.getLevel(), base.above(2), context.getLevel().getBlockState(base.above(2)), owner);
        context.assertTrue(context.getLevel().getBlockState(base).isAir(), "Creative crown mining must remove the base");
        var drops = context.getLevel().getEntitiesOfClass(ItemEntity.class,
            new AABB(base).inflate(2.0), entity -> entity.getItem().is(TeleportStones.STONE.asItem()));
        // Any stone item entity near the base fails the check, since creative breaking must
        // produce no drop at all.
        context.assertTrue(drops.isEmpty(), "Creative mining must not create a free duplicate item");
        context.succeed();
    }

    @GameTest(name = "travel_discovery_cooldown", structure = "teleportstones:arena", maxTicks = 200)
    public static void travelChecksDiscoveryThenTeleportsAndEnforcesCooldown(GameTestHelper context) {
        // A stone floor one layer below the stones gives the destination solid ground to land on.
        for (int x = 0; x < 9; x++) for (int z = 0; z < 9; z++) context.setBlock(new BlockPos(x, 2, z), Blocks.STONE);
        var sourcePos = context.absolutePos(new BlockPos(2, 3, 2));
        var targetPos = context.absolutePos(new BlockPos(6, 3, 6));
        context.getLevel().setBlock(sourcePos, TeleportStones.STONE.defaultBlockState(), Block.UPDATE_ALL);
        context.getLevel().setBlock(targetPos, TeleportStones.STONE.defaultBlockState(), Block.UPDATE_ALL);
        var player = (ServerPlayer) context.makeMockServerPlayer(GameType.SURVIVAL);
        // The player starts one block north of the source stone.
        player.setPos(Vec3.atBottomCenterOf(sourcePos.north()));
        // register enrolls both stones in StoneRegistry in place of setPlacedBy; the persistence
        // test shows it records the passed player as owner.
        TravelService.register(context.getLevel(), sourcePos, player);
        TravelService.register(context.getLevel(), targetPos, player);
        UUID source = ((StoneBlockEntity) context.getLevel().getBlockEntity(sourcePos)).stoneId();
        UUID target = ((StoneBlockEntity) context.getLevel().getBlockEntity(targetPos)).stoneId();
        var state = StoneRegistry.get(context.getLevel().getServer());
        // Only the source is discovered at first, so the first travel must leave the position
        // unchanged.
        state.discover(player.getUUID(), source);

        var original = player.position();
        TravelService.travel(player, new StonePayloads.Travel(source, target));
        context.assertValueEqual(player.position(), original, "Undiscovered destinations must be rejected on the server");

        state.discover(player.getUUID(), target);
        // The expected landing point is computed before traveling, while the player still stands
        // at the source, and then compared exactly with the position after the trip.
        var expected = TravelService.safeArrival(context.getLevel(), targetPos, player);
        context.assertTrue(expected != null, "Destination fixture must have a safe landing spot");
        TravelService.travel(player, new StonePayloads.Travel(source, target));
        context.assertValueEqual(player.position(), expected, "Discovered destination must teleport the player");
        // Traveling straight back from target to source must be refused by the cooldown the first
        // trip started, leaving the player at the arrival point.
        TravelService.travel(player, new StonePayloads.Travel(target, source));
        context.assertValueEqual(player.position(), expected, "An immediate return must be blocked by cooldown");
        context.succeed();
    }

    @GameTest(name = "persistence", structure = "teleportstones:arena", maxTicks = 200)
    public static void placedStonePersistsAndBreakingRemovesDiscovery(GameTestHelper context) {
        var pos = context.absolutePos(new BlockPos(4, 3, 4));
        context.getLevel().setBlock(pos, TeleportStones.STONE.defaultBlockState(), Block.UPDATE_ALL);
        var owner = (ServerPlayer) context.makeMockServerPlayer(GameType.SURVIVAL);
        TravelService.register(context.getLevel(), pos, owner);
        var entity = (StoneBlockEntity) context.getLevel().getBlockEntity(pos);
        context.assertTrue(entity != null, "A placed stone must create its block entity");
        UUID id = entity.stoneId();
        var state = StoneRegistry.get(context.getLevel().getServer());
        state.discover(owner.getUUID(), id);
        // The Arabic name checks that non-ASCII text survives the round trip unchanged.
        state.rename(id, "قاعدة النجم");
        state.setChannel(id, "purple");
        state.setCooldownUntil(owner.getUUID(), 12345L);
        state.setReturnPoint(owner.getUUID(), "minecraft:the_nether", new BlockPos(9, 64, -11));
        // Only index 40 of the 81-entry preview is set, so the check after restoring shows that
        // individual entries keep their values.
        int[] preview = new int[81];
        preview[40] = 0xFF9B63D9;
        state.setPreview(id, preview);
        var registries = context.getLevel().registryAccess();
        // writeNbt and read produce a separate registry; every check on restored reads that copy,
        // while the original state is still used for the break checks at the end.
        var restored = StoneRegistry.read(state.writeNbt());
        context.assertValueEqual(restored.get(id).name(), "قاعدة النجم", "Arabic name after persistence round-trip");
        context.assertValueEqual(restored.get(id).owner(), owner.getUUID(), "Owner after persistence round-trip");
        context.assertValueEqual(restored.get(id).channel(), "purple", "Travel channel after persistence round-trip");
        context.assertValueEqual(restored.cooldownUntil(owner.getUUID()), 12345L, "Cooldown after persistence round-trip");
        context.assertValueEqual(restored.returnPoint(owner.getUUID()).dimension(), "minecraft:the_nether",
            "Return world after persistence round-trip");
        context.assertValueEqual(restored.returnPoint(owner.getUUID()).pos(), new BlockPos(9, 64, -11),
            "Return position after persistence round-trip");
        context.assertValueEqual(restored.preview(id)[40], 0xFF9B63D9, "Terrain preview after persistence round-trip");
        context.assertTrue(restored.discovered(owner.getUUID()).contains(id), "Discovery must survive serialization");
        // A random UUID stands for a player with no saved discoveries and must get an empty set.
        context.assertTrue(restored.discovered(UUID.randomUUID()).isEmpty(), "Discoveries must be player-specific");
        // The block entity is saved with full metadata and rebuilt with loadStatic, which must
        // restore the same stone id.
        var entityNbt = entity.saveWithFullMetadata(registries);
        var restoredEntity = (StoneBlockEntity) BlockEntity.loadStatic(pos, TeleportStones.STONE.defaultBlockState(), entityNbt, registries);
        context.assertValueEqual(restoredEntity.stoneId(), id, "Block identity after persistence round-trip");
        // Breaking the placed block afterwards must remove the destination and the owner's
        // discovery from the live registry.
        context.getLevel().destroyBlock(pos, false);
        context.assertTrue(state.get(id) == null, "Breaking the block must unregister its destination");
        context.assertFalse(state.discovered(owner.getUUID()).contains(id), "Breaking must remove old discoveries");
        context.succeed();
    }

    @GameTest(name = "safe_arrival", structure = "teleportstones:arena", maxTicks = 200)
    public static void arrivalRejectsMagmaAndAcceptsSolidFloor(GameTestHelper context) {
        var center = context.absolutePos(new BlockPos(4, 3, 4));
        // The arena gets magma in layers 0 to 2 and air in layers 3 to 7, so every floor under the
        // arrival area starts as magma.
        for (int x = 0; x < 9; x++) for (int z = 0; z < 9; z++) for (int y = 0; y < 8; y++) {
            context.setBlock(new BlockPos(x, y, z), y <= 2 ? Blocks.MAGMA_BLOCK : Blocks.AIR);
        }
        var player = (ServerPlayer) context.makeMockServerPlayer(GameType.SURVIVAL);
        context.assertTrue(TravelService.safeArrival(context.getLevel(), center, player) == null,
            "An all-magma landing area must be rejected");

        // Replacing the magma at (3, 2, 3) with stone gives one safe floor diagonally next to the
        // floor under the center (4, 2, 4).
        context.setBlock(new BlockPos(3, 2, 3), Blocks.STONE);
        var arrival = TravelService.safeArrival(context.getLevel(), center, player);
        context.assertTrue(arrival != null, "A clear solid landing area must be accepted");
        // BlockPos.containing floors the arrival vector to a block; it must be (3, 3, 3), the air
        // block on that stone, so the search looks beyond the center column.
        context.assertValueEqual(BlockPos.containing(arrival), context.absolutePos(new BlockPos(3, 3, 3)),
            "The safe stone tile must be selected instead of magma");
        context.succeed();
    }

    @GameTest(name = "blocked_arrival", structure = "teleportstones:arena", maxTicks = 200)
    public static void arrivalRejectsObstructedRoom(GameTestHelper context) {
        // Every block in layers 0 to 7 is stone, the center included, so the area around the
        // center leaves no room for the player and safeArrival must return null.
        for (int x = 0; x < 9; x++) for (int z = 0; z < 9; z++) for (int y = 0; y < 8; y++) {
            context.setBlock(new BlockPos(x, y, z), Blocks.STONE);
        }
        var player = (ServerPlayer) context.makeMockServerPlayer(GameType.SURVIVAL);
        var center = context.absolutePos(new BlockPos(4, 3, 4));
        context.assertTrue(TravelService.safeArrival(context.getLevel(), center, player) == null,
            "A filled room must not produce a suffocating arrival position");
        context.succeed();
    }
}
