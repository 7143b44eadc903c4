// Stand-in for the game's submit collector: runs submitted geometry at once into a vertex list it keeps.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;

public final class SubmitNodeCollector {
    public final List<VertexConsumer.Vertex> vertices = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poses, RenderType type, CustomGeometryRenderer renderer) {
        renderer.render(poses.last(), new VertexConsumer(type, vertices));
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer out);
    }
}
