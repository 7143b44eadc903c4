/*
 * Draws a translucent glass crystal that floats, bobs and spins above a stone block entity. Each
 * frame, extractRenderState first copies three things into a State: whether the crystal shows, the
 * animation time in ticks, and a colour profile chosen by dimension. submit then reads only that
 * State, bobs and rotates the pose, and hands the crystal geometry to the collector. The crystal
 * is a four-sided band between two square rings, capped by an upward apex pyramid and a downward
 * tip pyramid.
 */
package com.sellerel.teleportstones.client;

import com.sellerel.teleportstones.StoneBlock;
import com.sellerel.teleportstones.StoneBlockEntity;
import com.sellerel.teleportstones.TeleportStones;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

public final class StoneRenderer implements BlockEntityRenderer<StoneBlockEntity, StoneRenderer.State> {
    private static final Identifier GLASS = TeleportStones.id("textures/effect/crystal_glass.png");
    /**
     * Colours are packed ARGB ints. The highlight colours the apex, upper[i] and lower[i] colour
     * side i of each ring, tip colours the bottom point, and rotationSpeed is in degrees per tick.
     */
    private static final CrystalProfile OVERWORLD = new CrystalProfile(
        0xC9E7DAFF,
        new int[] { 0xB59670C9, 0xA77754A6, 0xC4B99ADC, 0xA86A488F },
        new int[] { 0xA873529A, 0x93573D7C, 0xAD896AAE, 0x90493469 },
        0x96624786,
        0.45F
    );
    private static final CrystalProfile NETHER = new CrystalProfile(
        0xC9FFE0A3,
        new int[] { 0xB9CD6945, 0xA89F4032, 0xC4E09358, 0xA878302B },
        new int[] { 0xA89A4030, 0x93712B28, 0xADB35437, 0x905B2423 },
        0x96793629,
        0.38F
    );
    /**
     * The End's negative speed turns its crystal the opposite way to the others.
     */
    private static final CrystalProfile END = new CrystalProfile(
        0xC9FFF7EA,
        new int[] { 0xB9D3C3DD, 0xA8B5A0C6, 0xC4E8DDE8, 0xA88F79A5 },
        new int[] { 0xA8AA94B6, 0x93836D7C, 0xADC4B1C8, 0x906D5B7F },
        0x96827091,
        -0.42F
    );
    private static final CrystalProfile OTHER = new CrystalProfile(
        0xC9D8FAFF,
        new int[] { 0xB95BA9B4, 0xA84972A5, 0xC47CC4CD, 0xA855468F },
        new int[] { 0xA8497D90, 0x9338517D, 0xAD629EAA, 0x90413670 },
        0x964C7085,
        0.4F
    );

    public StoneRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(
        StoneBlockEntity entity,
        State state,
        float partialTicks,
        Vec3 cameraPosition,
        ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress
    ) {
        // The base state fields are filled first, then the crystal-specific fields follow.
        BlockEntityRenderer.super.extractRenderState(entity, state, partialTicks, cameraPosition, breakProgress);
        Level level = entity.getLevel();
        // Reset before the early returns so that each of them leaves the crystal hidden.
        state.visible = false;
        if (level == null) return;

        // The crystal only shows once the top segment sits two blocks above.
        BlockState upper = level.getBlockState(entity.getBlockPos().above(2));
        if (!StoneBlock.isStone(upper)
            || upper.getValue(StoneBlock.SEGMENT) != 2
        ) return;

        state.visible = true;
        // Adding the partial tick to the game time makes the bob and spin move smoothly between
        // ticks.
        state.age = level.getGameTime() + partialTicks;
        state.profile = profile(level);
    }

    @Override
    public void submit(
        State state,
        PoseStack matrices,
        SubmitNodeCollector collector,
        CameraRenderState camera
    ) {
        if (!state.visible) return;
        CrystalProfile profile = state.profile;
        matrices.pushPose();
        // A height of 2.375 blocks places the crystal near the top segment. The bob has an
        // amplitude of 0.018 blocks and a period of 2π / 0.055, which is about 114 ticks.
        matrices.translate(
            0.5,
            2.375 + Math.sin(state.age * 0.055F) * 0.018F,
            0.5
        );
        // The angle grows without limit with age. At the overworld's 0.45 degrees per tick, one
        // turn takes 800 ticks, or 40 seconds at 20 ticks per second.
        matrices.mulPose(Axis.YP.rotationDegrees(state.age * profile.rotationSpeed()));
        collector.submitCustomGeometry(
            matrices,
            RenderTypes.entityTranslucent(GLASS),
            (pose, glass) -> crystal(pose, glass, profile)
        );
        matrices.popPose();
    }

    /**
     * Any dimension other than the three vanilla ones gets the OTHER profile.
     */
    private static CrystalProfile profile(Level world) {
        if (world.dimension() == Level.NETHER) return NETHER;
        if (world.dimension() == Level.END) return END;
        if (world.dimension() == Level.OVERWORLD) return OVERWORLD;
        return OTHER;
    }

    public static final class State extends BlockEntityRenderState {
        boolean visible;
        float age;
        /**
         * Starts as OVERWORLD so that profile is never null, even before the first extraction.
         */
        CrystalProfile profile = OVERWORLD;
    }

    private static void crystal(
        PoseStack.Pose pose,
        VertexConsumer out,
        CrystalProfile profile
    ) {
        // The rings sit at 0, 90, 180 and 270 degrees. The upper ring has radius 0.285 at y 0.075
        // and the lower ring has radius 0.300 at y -0.075, so the band flares slightly downward.
        Vector3f[] upperRing = new Vector3f[4];
        Vector3f[] lowerRing = new Vector3f[4];
        for (int i = 0; i < 4; i++) {
            double angle = Math.PI * 2.0D * i / 4.0D;
            upperRing[i] = new Vector3f(
                (float) Math.cos(angle) * 0.285F,
                0.075F,
                (float) Math.sin(angle) * 0.285F
            );
            lowerRing[i] = new Vector3f(
                (float) Math.cos(angle) * 0.300F,
                -0.075F,
                (float) Math.sin(angle) * 0.300F
            );
        }

        Vector3f apex = new Vector3f(0.0F, 0.550F, 0.0F);
        Vector3f tip = new Vector3f(0.0F, -0.480F, 0.0F);
        for (int i = 0; i < 4; i++) {
            // The modulo wraps side 3 back to corner 0, closing the ring.
            int next = (i + 1) % 4;
            // The corner order sets the face normal through the cross product in triangle, so the
            // apex faces list next before i while the tip faces list i before next.
            triangle(pose, out, apex, upperRing[next], upperRing[i], profile.highlight(), profile.upper()[i]);
            quad(pose, out, upperRing[i], upperRing[next], lowerRing[next], lowerRing[i], profile.upper()[i], profile.lower()[i]);
            triangle(pose, out, tip, lowerRing[i], lowerRing[next], profile.tip(), profile.lower()[i]);
        }
    }

    private record CrystalProfile(
        int highlight,
        int[] upper,
        int[] lower,
        int tip,
        float rotationSpeed
    ) {
    }

    /**
     * The render type draws quads, so each triangle is sent as four vertices with a repeated at
     * the end, which gives a degenerate quad.
     */
    private static void triangle(
        PoseStack.Pose pose,
        VertexConsumer out,
        Vector3f a,
        Vector3f b,
        Vector3f c,
        int ac,
        int bc
    ) {
        // The normal is (b − a) × (c − a), so swapping b and c flips which way the face points.
        Vector3f normal = new Vector3f(b).sub(a).cross(new Vector3f(c).sub(a)).normalize();
        vertex(pose, out, a, normal, ac, 0.5F, 0.0F);
        vertex(pose, out, b, normal, bc, 1.0F, 1.0F);
        vertex(pose, out, c, normal, bc, 0.0F, 1.0F);
        vertex(pose, out, a, normal, ac, 0.5F, 0.0F);
    }

    private static void quad(
        PoseStack.Pose pose,
        VertexConsumer out,
        Vector3f a,
        Vector3f b,
        Vector3f c,
        Vector3f d,
        int ac,
        int cc
    ) {
        // The normal is taken from the first three corners, which assumes the four corners lie in
        // one plane.
        Vector3f normal = new Vector3f(b).sub(a).cross(new Vector3f(c).sub(a)).normalize();
        vertex(pose, out, a, normal, ac, 0.0F, 0.0F);
        vertex(pose, out, b, normal, ac, 1.0F, 0.0F);
        vertex(pose, out, c, normal, cc, 1.0F, 1.0F);
        vertex(pose, out, d, normal, cc, 0.0F, 1.0F);
    }

    private static void vertex(
        PoseStack.Pose pose,
        VertexConsumer out,
        Vector3f point,
        Vector3f normal,
        int color,
        float u,
        float v
    ) {
        // A light value of 0xF000F0 means full block and sky light, so the crystal ignores world
        // lighting; NO_OVERLAY adds no damage tint.
        out.addVertex(pose, point.x, point.y, point.z)
            .setColor(color)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(0xF000F0)
            .setNormal(pose, normal.x, normal.y, normal.z);
    }
}
