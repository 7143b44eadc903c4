// Stand-in for the game's player: game mode, experience, permissions and the messages sent to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Player extends LivingEntity {
    private final String name;
    private GameType gameType;
    private boolean sneaking;
    public int experienceLevel;
    public int permissionLevel;
    /**
     * Messages are kept in these lists here, where the game's server player sends them to the
     * client.
     */
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> actionBar = new ArrayList<>();

    public Player(Level level, String name, GameType gameType) { super(level, 0.6F, 1.8F); this.name = name; this.gameType = gameType; }

    @Override public Component getName() { return Component.literal(name); }
    @Override public String getScoreboardName() { return name; }
    public GameType gameMode() { return gameType; }
    public void setGameMode(GameType type) { gameType = type; }
    public boolean isCreative() { return gameType == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameType == GameType.SPECTATOR; }
    public boolean isShiftKeyDown() { return sneaking; }
    public void setShiftKeyDown(boolean sneaking) { this.sneaking = sneaking; }
    public PermissionSet permissions() { return new PermissionSet(permissionLevel); }
    /**
     * Only the level is tracked: the game also resets progress and total experience at zero.
     */
    public void giveExperienceLevels(int levels) { experienceLevel = Math.max(0, experienceLevel + levels); }
    public void sendSystemMessage(Component message) { chat.add(message); }
    public boolean hasCorrectToolForDrops(BlockState state) { return !state.requiresCorrectToolForDrops() || getMainHandItem().getItem().isCorrectToolForDrops(getMainHandItem(), state); }
}
