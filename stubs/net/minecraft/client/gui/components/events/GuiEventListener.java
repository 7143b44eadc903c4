// Stand-in for the game's GUI input listener: mouse, keys, typed characters and focus.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public interface GuiEventListener {
    default boolean isMouseOver(double mouseX, double mouseY) { return false; }

    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }

    default boolean keyPressed(KeyEvent event) { return false; }

    default boolean charTyped(CharacterEvent event) { return false; }

    void setFocused(boolean focused);

    boolean isFocused();
}
