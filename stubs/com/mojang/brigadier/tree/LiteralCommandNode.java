// Replacement for brigadier's LiteralCommandNode: a fixed word that must match whole.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Matches its word only when a space or the input's end follows it.
 */
public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command) { super(literal, requirement, command); }

    public String getLiteral() { return getName(); }

    @Override public boolean parse(StringReader reader, Map<String, Object> arguments) {
        String s = reader.getString();
        int end = reader.getCursor() + getName().length();
        if (!s.startsWith(getName(), reader.getCursor()) || end < s.length() && s.charAt(end) != ' ') return false;
        reader.setCursor(end);
        return true;
    }
}
