// Stand-in for the game's mutable text component.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private ChatFormatting style;

    MutableComponent(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

    /**
     * Keeps only the last format given, where the game's component merges each format into its
     * style.
     */
    public MutableComponent withStyle(ChatFormatting style) { this.style = style; return this; }
    public String getKey() { return key; }

    @Override
    public String getString() {
        if (literal != null) return literal;
        Object[] resolved = Arrays.stream(args).map(arg -> arg instanceof Component text ? text.getString() : String.valueOf(arg)).toArray();
        return Language.getInstance().format(key, resolved);
    }

    @Override public String toString() { return getString(); }
}
