/*
 * Item-model form of the stone's crystal. It has the same shape and colours as the block renderer,
 * scaled to 0.6 and positioned for the item model. It turns by wall-clock time instead of level
 * ticks. The palette comes from the client's current level; with no level loaded, the overworld
 * palette is used. Unbaked is a fieldless factory that returns a fresh renderer each time it is
 * baked.
 */
package com.sellerel.teleportstones.client;

import com.sellerel.teleportstones.TeleportStones;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.NoDataSpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/** Draws the stone's four-sided spinning glass crystal as a special item model. */
public final class TeleportStoneSpecialRenderer implements NoDataSpecialModelRenderer {
    public static final Identifier ID = TeleportStones.id("teleport_stone_crystal");
    private static final Identifier GLASS = TeleportStones.id("textures/effect/crystal_glass.png");

    @Override
    public void submit(
        PoseStack matrices,
        SubmitNodeCollector collector,
        int light,
        int overlay,
        boolean gui3d,
        int color
    ) {
        // The palette is rebuilt on every submit from whichever level the client has open, so it
        // changes when the player changes dimension.
        Palette profile = palette(Minecraft.getInstance().level);
        // Wall-clock milliseconds divided by 50 give 20 steps per second, matching the tick rate
        // the rotation speeds assume. The angle is wrapped at a whole turn, in double, to keep
        // the float small without a jump.
        float angle = (float) (System.currentTimeMillis() / 50.0D * profile.speed % 360.0D);
        matrices.pushPose();
        // Moves to the crystal centre and shrinks it to 60%. Rotation is applied last, so it spins
        // about its own vertical axis.
        matrices.translate(0.5D, 1.445D, 0.5D);
        matrices.scale(0.60F, 0.60F, 0.60F);
        matrices.mulPose(Axis.YP.rotationDegrees(angle));
        collector.submitCustomGeometry(
            matrices,
            RenderTypes.entityTranslucent(GLASS),
            (pose, out) -> crystal(pose, out, profile)
        );
        matrices.popPose();
    }

    @Override
    public void getExtents(Consumer<Vector3fc> output) {
        // These bounds follow from the transform above. Rings of radius 0.3 × 0.6 = 0.18 around
        // 0.5 give 0.32 to 0.68; the apex at 1.445 + 0.55 × 0.6 = 1.775 and the tip at 1.445 −
        // 0.48 × 0.6 = 1.157 give the height. Because the ring corners stay within radius 0.18,
        // the box holds at any angle.
        output.accept(new Vector3f(0.320F, 1.157F, 0.320F));
        output.accept(new Vector3f(0.680F, 1.775F, 0.680F));
    }

    private static Palette palette(Level level) {
        if (level != null && level.dimension() == Level.NETHER) return new Palette(0xC9FFE0A3, new int[] { 0xB9CD6945, 0xA89F4032, 0xC4E09358, 0xA878302B }, new int[] { 0xA89A4030, 0x93712B28, 0xADB35437, 0x905B2423 }, 0x96793629, 0.38F);
        if (level != null && level.dimension() == Level.END) return new Palette(0xC9FFF7EA, new int[] { 0xB9D3C3DD, 0xA8B5A0C6, 0xC4E8DDE8, 0xA88F79A5 }, new int[] { 0xA8AA94B6, 0x93836D7C, 0xADC4B1C8, 0x906D5B7F }, 0x96827091, -0.42F);
        // Reached only for a non-null level outside the nether, the End and the overworld; a null
        // level falls through to the overworld palette.
        if (level != null && level.dimension() != Level.OVERWORLD) return new Palette(0xC9D8FAFF, new int[] { 0xB95BA9B4, 0xA84972A5, 0xC47CC4CD, 0xA855468F }, new int[] { 0xA8497D90, 0x9338517D, 0xAD629EAA, 0x90413670 }, 0x964C7085, 0.40F);
        return new Palette(0xC9E7DAFF, new int[] { 0xB59670C9, 0xA77754A6, 0xC4B99ADC, 0xA86A488F }, new int[] { 0xA873529A, 0x93573D7C, 0xAD896AAE, 0x90493469 }, 0x96624786, 0.45F);
    }

    private static void crystal(PoseStack.Pose pose, VertexConsumer out, Palette p) {
        Vector3f[] upper = new Vector3f[4];
        Vector3f[] lower = new Vector3f[4];
        for (int i = 0; i < 4; i++) {
            double a = Math.PI * 2.0D * i / 4.0D;
            upper[i] = new Vector3f((float)Math.cos(a)*.285F, .075F, (float)Math.sin(a)*.285F);
            lower[i] = new Vector3f((float)Math.cos(a)*.300F, -.075F, (float)Math.sin(a)*.300F);
        }
        Vector3f apex = new Vector3f(0,.550F,0), tip = new Vector3f(0,-.480F,0);
        for (int i=0;i<4;i++) {
            int n=(i+1)%4;
            // The apex winds next before i and the tip winds i before next, so both caps' normals
            // point away from the centre, matching the block renderer.
            triangle(pose,out,apex,upper[n],upper[i],p.highlight,p.upper[i]);
            quad(pose,out,upper[i],upper[n],lower[n],lower[i],p.upper[i],p.lower[i]);
            triangle(pose,out,tip,lower[i],lower[n],p.tip,p.lower[i]);
        }
    }

    private static void triangle(PoseStack.Pose pose, VertexConsumer out, Vector3f a, Vector3f b, Vector3f c, int ca, int cb) {
        Vector3f n = new Vector3f(b).sub(a).cross(new Vector3f(c).sub(a)).normalize();
        // The fourth vertex repeats a, because the quad-based render type needs four vertices per
        // face.
        vertex(pose,out,a,n,ca,.5F,0); vertex(pose,out,b,n,cb,1,1); vertex(pose,out,c,n,cb,0,1); vertex(pose,out,a,n,ca,.5F,0);
    }

    private static void quad(PoseStack.Pose pose, VertexConsumer out, Vector3f a, Vector3f b, Vector3f c, Vector3f d, int ca, int cc) {
        Vector3f n = new Vector3f(b).sub(a).cross(new Vector3f(c).sub(a)).normalize();
        vertex(pose,out,a,n,ca,0,0); vertex(pose,out,b,n,ca,1,0); vertex(pose,out,c,n,cc,1,1); vertex(pose,out,d,n,cc,0,1);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer out, Vector3f v, Vector3f n, int color, float u, float uvV) {
        // 15728880 equals 0xF000F0, the same full-bright light used by the block renderer.
        out.addVertex(pose,v.x,v.y,v.z).setColor(color).setUv(u,uvV).setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose,n.x,n.y,n.z);
    }

    private record Palette(int highlight,int[] upper,int[] lower,int tip,float speed) {}

    public record Unbaked() implements NoDataSpecialModelRenderer.Unbaked {
        /**
         * The renderer has no configurable fields, so a unit codec serves as its type and always
         * decodes to the same empty instance.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(new Unbaked());
        @Override public MapCodec<Unbaked> type() { return MAP_CODEC; }
        @Override public SpecialModelRenderer<Void> bake(SpecialModelRenderer.BakingContext context) { return new TeleportStoneSpecialRenderer(); }
    }
}
