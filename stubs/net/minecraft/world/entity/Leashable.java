// Stand-in for the game's leashable entity.
package net.minecraft.world.entity;

public interface Leashable {
    Entity getLeashHolder();
    void setLeashedTo(Entity holder, boolean broadcast);
}
