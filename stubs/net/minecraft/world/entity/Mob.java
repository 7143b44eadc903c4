// Stand-in for the game's mob: a living entity that can be leashed.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity implements Leashable {
    private Entity leashHolder;

    public Mob(Level level) { super(level, 0.6F, 0.85F); }

    @Override public Entity getLeashHolder() { return leashHolder; }
    @Override public void setLeashedTo(Entity holder, boolean broadcast) { leashHolder = holder; }
}
