// Stand-in for the game's language table: en_us.json of every namespace that has registered blocks or items.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();
    private final Set<String> loaded = new HashSet<>();

    public static Language getInstance() { return INSTANCE; }

    /** The translated text with its %s arguments filled in; an unknown key stands for itself. */
    public synchronized String format(String key, Object... args) {
        BuiltInRegistries.BLOCK.keySet().stream().map(Identifier::getNamespace).forEach(this::load);
        BuiltInRegistries.ITEM.keySet().stream().map(Identifier::getNamespace).forEach(this::load);
        String pattern = entries.getOrDefault(key, key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException exception) {
            return pattern;
        }
    }

    private void load(String namespace) {
        if (!loaded.add(namespace)) return;
        // Only each namespace's en_us.json on the class path is read; the game's client loads the
        // selected language from resource packs.
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            json.entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
        } catch (IOException exception) {
            throw new IllegalStateException("Unreadable language file of " + namespace, exception);
        }
    }
}
