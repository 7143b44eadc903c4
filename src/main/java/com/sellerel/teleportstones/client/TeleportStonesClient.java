/*
 * Registers client rendering for the stone block entity and its special model, using the
 * renderer-registration event passed in.
 */
package com.sellerel.teleportstones.client;

import com.sellerel.teleportstones.TeleportStones;

import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraftforge.client.event.EntityRenderersEvent;

/** Client-only registration. */
public final class TeleportStonesClient {
    /**
     * Private constructor keeps this static-only holder from being instantiated.
     */
    private TeleportStonesClient() {}

    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference acts as the factory the event uses to build the stone's
        // renderer.
        event.registerBlockEntityRenderer(TeleportStones.STONE_ENTITY, StoneRenderer::new);
        // Map the special-model id to its codec.
        SpecialModelRenderers.ID_MAPPER.put(TeleportStoneSpecialRenderer.ID, TeleportStoneSpecialRenderer.Unbaked.MAP_CODEC);
    }
}
