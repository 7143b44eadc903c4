// Stand-in for the game's game-test helper: an arena in a level, assertions and mock players.
package net.minecraft.gametest.framework;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) { this.level = level; this.origin = origin; }

    public ServerLevel getLevel() { return level; }
    public BlockPos absolutePos(BlockPos relative) { return origin.offset(relative.getX(), relative.getY(), relative.getZ()); }
    public void setBlock(BlockPos relative, Block block) { level.setBlock(absolutePos(relative), block.defaultBlockState(), Block.UPDATE_ALL); }
    public void succeed() { succeeded = true; }
    public boolean hasSucceeded() { return succeeded; }

    public void assertTrue(boolean condition, String message) { if (!condition) throw new GameTestAssertException(message); }
    public void assertFalse(boolean condition, String message) { assertTrue(!condition, message); }
    public <N> void assertValueEqual(N actual, N expected, String name) {
        if (!Objects.equals(actual, expected)) throw new GameTestAssertException(name + ": expected " + expected + ", got " + actual);
    }

    /** A mock server player in the arena, online; like the game's mock it counts as creative, whatever its game type. */
    public ServerPlayer makeMockServerPlayer(GameType type) {
        ServerPlayer player = new ServerPlayer(level, "test-mock-player", type) {
            @Override public boolean isCreative() { return true; }
        };
        player.setPos(Vec3.atBottomCenterOf(origin));
        level.getServer().getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** A plain player in that game type, not in any list. */
    public Player makeMockPlayer(GameType type) {
        Player player = new Player(level, "test-mock-player", type);
        player.setPos(Vec3.atBottomCenterOf(origin));
        return player;
    }
}
