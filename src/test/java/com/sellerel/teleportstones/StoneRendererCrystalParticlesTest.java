/*
 * Places towers through a real player click in each dimension, then reads what the client draws:
 * the vertices of one level frame, an item render, or the particles a level collects over many
 * client ticks. The server, player and client are created once and shared, and the player is moved
 * to a fresh position for each tower so earlier towers stay out of range. One test also checks
 * that the blockstate files and the crystal texture exist as resources.
 */
package com.sellerel.teleportstones;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.VertexConsumer.Vertex;
import com.sellerel.teleportstones.client.TeleportStoneSpecialRenderer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.joml.Vector3fc;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Jobs 26, 27 and 28: the crystal over a tower, the stone items' crystal and the base's particles. */
class StoneRendererCrystalParticlesTest {
    /**
     * Shared by every test and set once in start; the player is moved between tests.
     */
    private static MinecraftServer server;
    private static ServerPlayer player;
    private static Minecraft client;

    @BeforeAll
    static void start() {
        server = TestWorld.start();
        player = server.getPlayerList().join("Viewer", GameType.SURVIVAL);
        client = Minecraft.getInstance();
    }

    /** The player, beside it, places a tower with its base there; the client follows the player. */
    private static BlockPos tower(ResourceKey<Level> dimension, BlockPos base) {
        ServerLevel level = server.getLevel(dimension);
        player.teleportTo(level, base.getX() + 2, base.getY(), base.getZ(), Set.of(), 0, 0, false);
        level.setBlock(base.below(), Blocks.STONE.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TeleportStones.STONE));
        player.gameMode.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(base.below()), Direction.UP, base.below(), false));
        assertEquals(2, level.getBlockState(base.above(2)).getValue(StoneBlock.SEGMENT));
        client.setPlayer(player);
        return base;
    }

    @Test
    void aCompleteTowerShowsTheCrystalAboveItsBaseInTheDimensionsColours() {
        record Case(ResourceKey<Level> dimension, int highlight) {}
        int x = 0;
        // The crystal's expected top colour in each dimension. Bases go at x 100, 200 and 300.
        for (Case c : List.of(new Case(Level.OVERWORLD, 0xC9E7DAFF), new Case(Level.NETHER, 0xC9FFE0A3), new Case(Level.END, 0xC9FFF7EA))) {
            BlockPos base = tower(c.dimension(), new BlockPos(x += 100, 40, 0));
            List<Vertex> drawn = client.renderLevel(0.5F);
            // 48 vertices in total means the crystal is drawn once for the tower, not once per
            // segment.
            assertEquals(48, drawn.size(), "from the base only");
            for (Vertex v : drawn) {
                // Every vertex stays within 0.3 of the column's centre in x and z and between 1.87
                // and 2.95 above the base.
                assertTrue(Math.abs(v.pos.x() - base.getX() - 0.5) <= 0.3001 && Math.abs(v.pos.z() - base.getZ() - 0.5) <= 0.3001);
                assertTrue(v.pos.y() > base.getY() + 1.87 && v.pos.y() < base.getY() + 2.95, "inside the top segment");
            }
            // The highest vertex carries the dimension's highlight colour.
            Vertex apex = drawn.stream().max(Comparator.comparingDouble(v -> v.pos.y())).orElseThrow();
            assertEquals(c.highlight(), apex.color);
        }
    }

    @Test
    void aBaseWithoutItsCrownOrAWarpPlateShowsNone() {
        ServerLevel level = server.overworld();
        BlockPos base = new BlockPos(500, 10, 0);
        level.setBlock(base, TeleportStones.STONE.defaultBlockState(), 3);
        // A base with only its middle segment, plus a warp plate three blocks east: neither draws
        // a crystal.
        level.setBlock(base.above(), TeleportStones.STONE.defaultBlockState().setValue(StoneBlock.SEGMENT, 1), 3);
        level.setBlock(base.offset(3, 0, 0), TeleportStones.WARP_PLATE.defaultBlockState(), 3);
        // The base's block entity exists, so the empty render is not due to a missing entity.
        assertNotNull(level.getBlockEntity(base));
        player.teleportTo(level, 502, 10, 0, Set.of(), 0, 0, false);
        client.setPlayer(player);
        assertEquals(List.of(), client.renderLevel(0));
    }

    @Test
    void theStoneItemsDrawTheCrystalWithinItsExtentsAndTheOtherItemsNone() {
        List<Vector3fc> extents = new ArrayList<>();
        // Treats the first point reported as the lower corner and the second as the upper corner
        // when checking bounds.
        new TeleportStoneSpecialRenderer().getExtents(extents::add);
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER)) {
            // Moves far along z, away from the towers of the other tests.
            player.teleportTo(server.getLevel(dimension), 0, 10, 900, Set.of(), 0, 0, false);
            client.setPlayer(player);
            for (Identifier id : ours(BuiltInRegistries.ITEM.keySet())) {
                String path = id.getPath();
                List<Vertex> drawn = client.renderItem(BuiltInRegistries.ITEM.getValue(id));
                // Items whose path does not end in teleport_stone must draw nothing. Each stone
                // item draws 48 vertices inside the extents, with a 1e-4 margin.
                if (!path.endsWith("teleport_stone")) { assertEquals(List.of(), drawn, path); continue; }
                assertEquals(48, drawn.size(), path);
                for (Vertex v : drawn)
                    for (int axis = 0; axis < 3; axis++)
                        assertTrue(v.pos.get(axis) >= extents.get(0).get(axis) - 1e-4 && v.pos.get(axis) <= extents.get(1).get(axis) + 1e-4, path);
                int apex = drawn.stream().max(Comparator.comparingDouble(v -> v.pos.y())).orElseThrow().color;
                // The crystal's top colour follows the viewer's dimension: the Nether colour
                // there, the overworld colour in the overworld.
                assertEquals(dimension == Level.NETHER ? 0xC9FFE0A3 : 0xC9E7DAFF, apex, path);
            }
        }
        // Every block in the mod's namespace needs a blockstate JSON, and the crystal's glass
        // texture must exist.
        for (Identifier block : ours(BuiltInRegistries.BLOCK.keySet()))
            assertNotNull(getClass().getResource("/assets/teleportstones/blockstates/" + block.getPath() + ".json"));
        assertNotNull(getClass().getResource("/assets/teleportstones/textures/effect/crystal_glass.png"));
    }

    private static List<Identifier> ours(Set<Identifier> ids) {
        return ids.stream().filter(id -> id.getNamespace().equals(TeleportStones.MOD_ID)).toList();
    }

    @Test
    void onlyTheBaseGivesOffTheDimensionsParticles() {
        record Case(ResourceKey<Level> dimension, Object particle) {}
        int x = 1000;
        // The expected particle type per dimension, with bases at x 1100, 1200 and 1300.
        for (Case c : List.of(new Case(Level.NETHER, ParticleTypes.FLAME), new Case(Level.END, ParticleTypes.REVERSE_PORTAL), new Case(Level.OVERWORLD, ParticleTypes.ENCHANT))) {
            BlockPos base = tower(c.dimension(), new BlockPos(x += 100, 40, 0));
            Level level = server.getLevel(c.dimension());
            // Clearing first means only particles from the following 100 client ticks are judged.
            level.particles.clear();
            for (int i = 0; i < 100; i++) client.tick();
            assertFalse(level.particles.isEmpty());
            for (Level.Particle p : level.particles) {
                assertEquals(c.particle(), p.type());
                // Every particle's height must fall between 2.25 and 2.97 above the base.
                assertTrue(p.y() >= base.getY() + 2.25 && p.y() <= base.getY() + 2.97, "from the base, not the upper segments");
            }
        }
    }
}
