// Stand-in for the game's in-game GUI: the window's GUI size.
package net.minecraft.client.gui;

public final class Gui {
    private final int width = 640, height = 360;

    public int width() { return width; }

    public int height() { return height; }
}
