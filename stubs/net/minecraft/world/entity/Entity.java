// Stand-in for the game's entity: a level, a position, a box and a team.
package net.minecraft.world.entity;

import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    protected Level level;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private UUID uuid = UUID.randomUUID();
    private final float width;
    private final float height;
    public double fallDistance;

    public Entity(Level level, float width, float height) { this.level = level; this.width = width; this.height = height; }

    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    /**
     * This gives the Java class name. The game gives the custom name or the entity type's name.
     */
    public Component getName() { return Component.literal(getClass().getSimpleName()); }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public void setPos(Vec3 pos) { position = pos; }
    public void setPos(double x, double y, double z) { setPos(new Vec3(x, y, z)); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    /** The stand-in moves entities only by setPos, so there is no motion to keep. */
    public void setDeltaMovement(Vec3 motion) { }
    public AABB getBoundingBox() { return new AABB(getX() - width / 2, getY(), getZ() - width / 2, getX() + width / 2, getY() + height, getZ() + width / 2); }
    public double distanceToSqr(Vec3 point) { return position.distanceToSqr(point); }
    /** The stand-in has no death or removal of entities. */
    public boolean isAlive() { return true; }
    public boolean isSpectator() { return false; }
    /**
     * This is always false in this stub, as is isVehicle. The game checks for a vehicle or for
     * passengers.
     */
    public boolean isPassenger() { return false; }
    public boolean isVehicle() { return false; }

    /** Allied when both are on the same team of the server's scoreboard. */
    public boolean isAlliedTo(Entity other) {
        if (level.getServer() == null) return false;
        String team = level.getServer().getScoreboard().getTeam(getScoreboardName());
        return team != null && team.equals(level.getServer().getScoreboard().getTeam(other.getScoreboardName()));
    }
    public String getScoreboardName() { return uuid.toString(); }

    /** Moves the entity, into another level too. */
    public boolean teleportTo(ServerLevel destination, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean resetCamera) {
        // Relatives and resetCamera are ignored, and the result is always true. Across levels the
        // same object moves, where the game makes a new entity for non-players.
        if (destination != level) {
            level.removeEntity(this);
            level = destination;
            destination.addFreshEntity(this);
        }
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
        return true;
    }

    @Override public String toString() { return getClass().getSimpleName() + "@" + Objects.toString(position); }
}
