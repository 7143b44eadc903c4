// Stand-in for the game's UUID argument.
package net.minecraft.commands.arguments;

import java.util.UUID;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class UuidArgument implements ArgumentType<UUID> {
    public static UuidArgument uuid() { return new UuidArgument(); }

    @Override public UUID parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.digit(reader.peek(), 16) >= 0 || reader.peek() == '-')) reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        try {
            // Only the full 36-character form passes here; the game also takes shorter
            // dash-separated forms that UUID.fromString accepts.
            if (text.length() == 36) return UUID.fromString(text);
        } catch (IllegalArgumentException ignored) {
        }
        reader.setCursor(start);
        throw new CommandSyntaxException("Invalid UUID");
    }

    public static UUID getUuid(CommandContext<?> context, String name) { return context.getArgument(name, UUID.class); }
}
