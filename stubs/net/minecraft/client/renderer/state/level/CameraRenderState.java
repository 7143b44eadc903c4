// Stand-in for the game's camera render state: where the camera is for this frame.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

public final class CameraRenderState {
    public Vec3 pos;
}
