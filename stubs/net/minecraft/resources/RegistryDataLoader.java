// Stand-in for the game's registry data loader: fills a server's world-generation registries from the loaded mods' data folders.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.fml.ModLoader;

public final class RegistryDataLoader {
    private RegistryDataLoader() {}

    /** Configured features (each config read by its feature's own codec), then the placed features naming them; only rarity_filter placement is known. */
    public static void load(RegistryAccess access) {
        Registry<ConfiguredFeature<?, ?>> configured = access.lookupOrThrow(Registries.CONFIGURED_FEATURE);
        Registry<PlacedFeature> placed = access.lookupOrThrow(Registries.PLACED_FEATURE);
        read("worldgen/configured_feature", (id, json) -> configured.register(id, configured(json)));
        read("worldgen/placed_feature", (id, json) -> {
            // A placed feature keeps one chance, the last rarity_filter's, or 1 with none; the
            // game keeps the whole list of modifiers.
            int rarity = 1;
            for (JsonElement modifier : json.getAsJsonArray("placement")) {
                JsonObject object = modifier.getAsJsonObject();
                // Throws on any placement other than rarity_filter, where the game decodes every
                // placement modifier type through its codec.
                if (!object.get("type").getAsString().equals("minecraft:rarity_filter")) throw new IllegalStateException("Unknown placement in " + id + ": " + object);
                rarity = object.get("chance").getAsInt();
            }
            Identifier feature = Identifier.parse(json.get("feature").getAsString());
            placed.register(id, new PlacedFeature(configured.get(ResourceKey.create(Registries.CONFIGURED_FEATURE, feature))
                    .orElseThrow(() -> new IllegalStateException("Unknown configured feature " + feature + " in " + id)), rarity));
        });
    }

    @SuppressWarnings("unchecked")
    private static <FC extends FeatureConfiguration> ConfiguredFeature<FC, Feature<FC>> configured(JsonObject json) {
        String type = json.get("type").getAsString();
        Feature<FC> feature = (Feature<FC>) Objects.requireNonNull(BuiltInRegistries.FEATURE.getValue(Identifier.parse(type)), "Unknown feature " + type);
        return new ConfiguredFeature<>(feature, feature.configCodec().parse(JsonOps.INSTANCE, json.get("config")).getOrThrow());
    }

    /** Each mod's data/<mod id>/<dir>/*.json in class-path folders, as id and JSON object. */
    private static void read(String dir, BiConsumer<Identifier, JsonObject> action) {
        try {
            for (ModLoader.LoadedMod mod : ModLoader.load())
                for (URL url : Collections.list(RegistryDataLoader.class.getClassLoader().getResources("data/" + mod.id() + "/" + dir))) {
                    // Only folders on the class path are read, so data inside jars gives nothing
                    // here; the game reads mod jars as data packs.
                    if (!url.getProtocol().equals("file")) continue;
                    try (Stream<Path> files = Files.list(Path.of(url.toURI()))) {
                        for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                            String name = file.getFileName().toString();
                            action.accept(Identifier.fromNamespaceAndPath(mod.id(), name.substring(0, name.length() - 5)), JsonParser.parseString(Files.readString(file)).getAsJsonObject());
                        }
                    }
                }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read " + dir, e);
        }
    }
}
