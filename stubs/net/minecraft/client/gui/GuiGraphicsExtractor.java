// Stand-in for the game's GUI draw list: paints each call at once into an ARGB image (headless AWT).
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public final class GuiGraphicsExtractor {
    static { System.setProperty("java.awt.headless", "true"); }

    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    private final BufferedImage image;
    private final Graphics2D g;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    /** Every text drawn, in order, as a player would read it off the frame. */
    public final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setFont(GLYPHS);
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, width, height);
    }

    public BufferedImage image() { return image; }

    public Matrix3x2fStack pose() { return pose; }

    /** Fills the rectangle between the corners, blending by the colour's alpha. */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        paint(argb);
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void text(Font font, Component text, int x, int y, int argb) { text(font, text.getString(), x, y, argb, true); }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) { text(font, text.getString(), x, y, argb, shadow); }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        texts.add(text);
        // The shadow is the same colour at a quarter of the brightness, one pixel down and right.
        if (shadow) glyphs(text, x + 1, y + 1, argb & 0xFF000000 | (argb >> 2 & 0x3F3F3F));
        glyphs(text, x, y, argb);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int argb) {
        text(font, text, centerX - font.width(text) / 2, y, argb);
    }

    /** Textures are not loaded: a flat rectangle in a colour taken from the texture's id. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        fill(x, y, x + width, y + height, placeholder(texture));
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        fill(x, y, x + width, y + height, placeholder(sprite));
    }

    /** A 16x16 item icon as a flat rectangle in a colour taken from the item's id. */
    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) fill(x, y, x + 16, y + 16, placeholder(BuiltInRegistries.ITEM.getKey(stack.getItem())));
    }

    private static int placeholder(Identifier id) { return 0xFF000000 | String.valueOf(id).hashCode() & 0x9F9F9F; }

    private void glyphs(String text, int x, int y, int argb) {
        paint(argb);
        // One glyph per 6 px cell, so drawing always matches Font's metrics; the baseline sits 7 px down.
        for (int i = 0; i < text.length(); i++) g.drawString(String.valueOf(text.charAt(i)), x + i * Font.CHAR_WIDTH, y + 7);
    }

    private void paint(int argb) {
        Matrix3x2f m = pose;
        g.setTransform(new AffineTransform(m.m00, m.m01, m.m10, m.m11, m.m20, m.m21));
        g.setColor(new Color(argb, true));
    }
}
