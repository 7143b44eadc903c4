// Stand-in for Forge's mod loading context: given to a mod's constructor, owns the mod's bus group.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.bus.BusGroup;

public final class FMLJavaModLoadingContext {
    private final BusGroup modBusGroup = new BusGroup();

    public BusGroup getModBusGroup() { return modBusGroup; }
}
