// Stand-in for the game's one-line text field: value, cursor, focus, typing and its own drawing.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class EditBox implements GuiEventListener, Renderable {
    public boolean visible = true;
    private final Font font;
    private final int x, y, width, height;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private boolean bordered = true, focused;
    private int textColor = 0xFFE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    /**
     * The message is ignored in this stub, while the game's widget keeps it as its message.
     */
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setTextColor(int argb) { textColor = argb; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength), Math.min(cursor, maxLength));
    }

    public void setValue(String text) {
        String kept = text.length() > maxLength ? text.substring(0, maxLength) : text;
        change(kept, kept.length());
    }

    public String getValue() { return value; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public int getCursorPosition() { return cursor; }

    @Override public void setFocused(boolean focused) { this.focused = focused; }

    @Override public boolean isFocused() { return focused; }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** A click over the box takes focus and puts the cursor at the clicked character. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!isMouseOver(event.x(), event.y())) return false;
        setFocused(true);
        cursor = font.plainSubstrByWidth(value, (int) event.x() - textX() + Font.CHAR_WIDTH / 2).length();
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        int c = event.codepoint();
        if (!focused || !visible || Character.isISOControl(c) || c == '\u00a7') return false;
        String typed = Character.toString(c);
        if (value.length() + typed.length() <= maxLength) change(value.substring(0, cursor) + typed + value.substring(cursor), cursor + typed.length());
        return true;
    }

    /** Editing and cursor keys; any other key (Enter too) is left to the screen. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!focused || !visible) return false;
        // Only these six keys act in this stub; the game's box also has text selection, clipboard
        // shortcuts and word-wise moves.
        switch (event.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> { if (cursor > 0) change(value.substring(0, cursor - 1) + value.substring(cursor), cursor - 1); }
            case GLFW.GLFW_KEY_DELETE -> { if (cursor < value.length()) change(value.substring(0, cursor) + value.substring(cursor + 1), cursor); }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (visible) extractWidgetRenderState(graphics, mouseX, mouseY, delta);
    }

    /** Draws the text (or hint) and cursor, and a frame around them when bordered. */
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (bordered) {
            graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(x, y, x + width, y + height, 0xFF000000);
        }
        int textY = y + (height - 8) / 2;
        // Only the start of the value that fits is shown and the view never scrolls, so past it
        // the caret is simply not drawn; the game's box scrolls to keep the cursor in sight.
        String shown = font.plainSubstrByWidth(value, bordered ? width - 8 : width);
        if (value.isEmpty() && !focused && hint != null) graphics.text(font, hint, textX(), textY, 0xFF808080, false);
        else graphics.text(font, shown, textX(), textY, textColor, true);
        int caret = textX() + font.width(value.substring(0, cursor));
        if (focused && cursor <= shown.length()) graphics.fill(caret, textY - 1, caret + 1, textY + 9, 0xFFD0D0D0);
    }

    private int textX() { return bordered ? x + 4 : x; }

    private void change(String newValue, int newCursor) {
        boolean changed = !newValue.equals(value);
        value = newValue;
        cursor = newCursor;
        if (changed && responder != null) responder.accept(newValue);
    }
}
