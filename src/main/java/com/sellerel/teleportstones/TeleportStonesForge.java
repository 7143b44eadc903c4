/*
 * Wires the mod into Forge while it loads. The constructor subscribes static handlers from
 * TeleportStones, TeleportStonesClient and ForgePermissions to their event buses. It then
 * initializes networking, loads the config and registers the protection integration. The static
 * methods are game tests. Each one runs in the teleportstones:arena structure with a 200-tick
 * limit and hands the helper to a single ForgeGameTests method.
 */
package com.sellerel.teleportstones;

import com.sellerel.teleportstones.client.TeleportStonesClient;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.gametest.GameTest;
import net.minecraftforge.gametest.GameTestNamespace;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;

/**
 * GameTestNamespace puts each test name below, such as survival_break, under the teleportstones
 * namespace.
 */
@Mod("teleportstones")
@GameTestNamespace("teleportstones")
public final class TeleportStonesForge {

    public TeleportStonesForge(FMLJavaModLoadingContext context) {
        // Registry events arrive on the bus group that the loading context supplies, while every
        // other listener here attaches to a static per-event BUS field.
        RegisterEvent.getBus(context.getModBusGroup()).addListener(TeleportStones::register);
        BuildCreativeModeTabContentsEvent.BUS.addListener(TeleportStones::addCreativeItems);
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(TeleportStonesClient::registerRenderers);
        RegisterCommandsEvent.BUS.addListener(TeleportStones::registerCommands);
        BlockEvent.BreakEvent.BUS.addListener(TeleportStones::protectStone);
        ServerStartingEvent.BUS.addListener(TeleportStones::serverStarting);
        ServerStoppedEvent.BUS.addListener(TeleportStones::serverStopped);
        PermissionGatherEvent.Nodes.BUS.addListener(ForgePermissions::register);
        // These three calls run during construction, so the config is loaded before the
        // server-starting listener registered above can fire.
        ForgeNetwork.initialize();
        TeleportConfig.load();
        CommonProtectionIntegration.register();
        TeleportStones.LOGGER.info("Teleport Stones by Example Maker initialized (Minecraft 26.2 / Forge).");
    }

    /**
     * The name is the test id; the method body only forwards the helper, so the assertions live in
     * ForgeGameTests.
     */
    @GameTest(name = "dimension_material", structure = "teleportstones:arena", maxTicks = 200)
    public static void testDimensionMaterial(GameTestHelper h) {
        ForgeGameTests.universalStoneChoosesDimensionMaterialWithoutReplacingExplicitStyles(h);
    }

    @GameTest(name = "all_monument_styles", structure = "teleportstones:arena", maxTicks = 200)
    public static void testMonumentStyles(GameTestHelper h) {
        ForgeGameTests.everyEnvironmentStyleBuildsACompleteMatchingMonument(h);
    }

    @GameTest(name = "warp_plate_lifecycle", structure = "teleportstones:arena", maxTicks = 200)
    public static void testWarpPlate(GameTestHelper h) {
        ForgeGameTests.warpPlateRegistersAndRemovalCleansNetworkIdentity(h);
    }

    @GameTest(name = "tower_upgrade", structure = "teleportstones:arena", maxTicks = 200)
    public static void testTowerUpgrade(GameTestHelper h) {
        ForgeGameTests.towerUpgradesWithoutOverwritingBlocksOrChangingIdentity(h);
    }

    @GameTest(name = "survival_break", structure = "teleportstones:arena", maxTicks = 200)
    public static void testSurvivalBreak(GameTestHelper h) {
        ForgeGameTests.crownMiningDropsOneStoneAndCleansAllParts(h);
    }

    @GameTest(name = "creative_break", structure = "teleportstones:arena", maxTicks = 200)
    public static void testCreativeBreak(GameTestHelper h) {
        ForgeGameTests.creativeCrownMiningDoesNotDuplicateItems(h);
    }

    @GameTest(name = "travel_discovery_cooldown", structure = "teleportstones:arena", maxTicks = 200)
    public static void testTravel(GameTestHelper h) {
        ForgeGameTests.travelChecksDiscoveryThenTeleportsAndEnforcesCooldown(h);
    }

    @GameTest(name = "persistence", structure = "teleportstones:arena", maxTicks = 200)
    public static void testPersistence(GameTestHelper h) {
        ForgeGameTests.placedStonePersistsAndBreakingRemovesDiscovery(h);
    }

    @GameTest(name = "safe_arrival", structure = "teleportstones:arena", maxTicks = 200)
    public static void testSafeArrival(GameTestHelper h) {
        ForgeGameTests.arrivalRejectsMagmaAndAcceptsSolidFloor(h);
    }

    @GameTest(name = "blocked_arrival", structure = "teleportstones:arena", maxTicks = 200)
    public static void testBlockedArrival(GameTestHelper h) {
        ForgeGameTests.arrivalRejectsObstructedRoom(h);
    }
}
