// Stand-in for the game's in-game GUI: the open screen and the window's GUI size.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public final class Gui {
    private Screen screen;
    private int width = 640, height = 360;

    /** Opens the screen laid out at the GUI size; null closes the open one. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(width, height);
    }

    public Screen screen() { return screen; }

    public int width() { return width; }

    public int height() { return height; }

    /** Resizes the window; an open screen is laid out again. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (screen != null) screen.init(width, height);
    }
}
