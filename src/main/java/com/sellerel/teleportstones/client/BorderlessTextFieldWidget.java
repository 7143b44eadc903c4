/*
 * An EditBox drawn without a border. Its text sits on an 8-pixel row inset 4 pixels from the sides
 * and centred vertically in a larger box, and the whole outer box still counts for mouse hits. It
 * draws itself: the hint when empty and unfocused, a caret that blinks every 500 ms when focused,
 * and the value cut to the inner width.
 */
package com.sellerel.teleportstones.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

final class BorderlessTextFieldWidget extends EditBox {
    private static final int PADDING = 4;

    private final int hitX;
    private final int hitY;
    private final int hitWidth;
    private final int hitHeight;
    private final Font textRenderer;
    /**
     * The hint is kept here because the custom rendering below draws it directly.
     */
    private Component visibleHint;

    BorderlessTextFieldWidget(Font renderer, int x, int y, int width, int height, Component label) {
        // Maps the outer box onto the inner text row. For example, x=10, y=20, width=100,
        // height=20 gives an inner box at (14, 26) with width 92 and height 8, because (20 - 8) /
        // 2 = 6.
        super(renderer, x + PADDING, y + (height - 8) / 2, width - 2 * PADDING, 8, label);
        this.hitX = x;
        this.hitY = y;
        this.hitWidth = width;
        this.hitHeight = height;
        this.textRenderer = renderer;
        setBordered(false);
    }

    @Override
    public void setHint(Component hint) {
        super.setHint(hint);
        this.visibleHint = hint;
    }

    /**
     * Clamped to at least 1 so that a box narrower than its padding still yields a positive width
     * for text clipping.
     */
    public int getInnerWidth() {
        return Math.max(1, getWidth());
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // Hit testing uses the outer rectangle with half-open ranges, so clicks in the padding
        // still land on the field.
        return visible && mouseX >= hitX && mouseX < hitX + hitWidth
            && mouseY >= hitY && mouseY < hitY + hitHeight;
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        String value = getValue();
        if (value.isEmpty()) {
            if (!isFocused() && visibleHint != null) {
                context.text(textRenderer, visibleHint, getX(), getY(), 0xFF555A62, false);
            }
            // The integer part of the milliseconds divided by 500 switches between even and odd
            // every half second, so the caret is shown for 500 ms and hidden for 500 ms.
            if (isFocused() && (System.currentTimeMillis() / 500L & 1L) == 0L) {
                // The caret is 1 pixel wide and spans from one pixel above to one below the
                // 8-pixel text row.
                context.fill(getX(), getY() - 1, getX() + 1, getY() + 9, 0xFFF0F2F5);
            }
            return;
        }

        // Clamps the cursor into [0, length] so the substring below cannot go out of range.
        int cursor = Math.max(0, Math.min(getCursorPosition(), value.length()));
        String beforeCursor = value.substring(0, cursor);
        int available = getInnerWidth();
        // The visible text is always the leading part of the value that fits the width, so text
        // past the edge is cut off rather than scrolled into view.
        String visibleText = textRenderer.plainSubstrByWidth(value, available);
        context.text(textRenderer, visibleText, getX(), getY(), 0xFFF0F2F5, false);
        // The caret is drawn only when its index falls within the visible prefix; a cursor beyond
        // the cut shows no caret.
        if (isFocused() && cursor <= visibleText.length() && (System.currentTimeMillis() / 500L & 1L) == 0L) {
            int caretX = getX() + textRenderer.width(beforeCursor);
            context.fill(caretX, getY() - 1, caretX + 1, getY() + 9, 0xFFF0F2F5);
        }
    }
}
