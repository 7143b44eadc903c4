// Stand-in for the game's tamable animal: a mob with an owner.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class TamableAnimal extends Mob {
    private UUID owner;

    public TamableAnimal(Level level) { super(level); }

    public void tame(LivingEntity owner) { this.owner = owner.getUUID(); }
    public boolean isOwnedBy(LivingEntity entity) { return entity.getUUID().equals(owner); }
}
