// Stand-in for the game's vertex consumer: keeps every vertex (transformed by its pose) for reading back.
package com.mojang.blaze3d.vertex;

import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;
import org.joml.Vector3f;

public final class VertexConsumer {
    private final RenderType type;
    private final List<Vertex> out;
    private Vertex current;

    public VertexConsumer(RenderType type, List<Vertex> out) {
        this.type = type;
        this.out = out;
    }

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        current = new Vertex(type, pose.pose().transformPosition(new Vector3f(x, y, z)));
        out.add(current);
        return this;
    }

    public VertexConsumer setColor(int argb) { current.color = argb; return this; }

    public VertexConsumer setUv(float u, float v) { current.u = u; current.v = v; return this; }

    public VertexConsumer setOverlay(int overlay) { current.overlay = overlay; return this; }

    public VertexConsumer setLight(int light) { current.light = light; return this; }

    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        current.normal = pose.normal().transform(new Vector3f(x, y, z)).normalize();
        return this;
    }

    /** One kept vertex: world (or model) position, ARGB colour, texture uv, packed overlay and light, unit normal. */
    public static final class Vertex {
        public final RenderType type;
        public final Vector3f pos;
        public int color, overlay, light;
        public float u, v;
        public Vector3f normal;

        Vertex(RenderType type, Vector3f pos) {
            this.type = type;
            this.pos = pos;
        }
    }
}
