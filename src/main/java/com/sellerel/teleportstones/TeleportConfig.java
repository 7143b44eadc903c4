/*
 * Holds server settings read from teleportstones.json in the config directory with Gson. load
 * swaps in a new shared instance: it parses the file or uses defaults, clamps values into range,
 * then writes the result back so the file lists every field with its cleaned value. get returns
 * whatever the last load produced, or defaults before any load.
 */
package com.sellerel.teleportstones;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

public final class TeleportConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static TeleportConfig instance = new TeleportConfig();

    public int cooldownSeconds = 5;
    public boolean experienceCosts = true;
    public int sameDimensionBaseLevels = 0;
    public int levelsPer1000Blocks = 1;
    public int crossDimensionLevels = 3;
    public int portableSurchargeLevels = 1;
    public int discoveryLimit = 512;
    public boolean naturalGeneration = true;
    public boolean villageGeneration = true;
    public int villageWeight = 2;
    public boolean teleportTamedAnimals = true;
    public boolean teleportLeashedMobs = true;
    public int companionLimit = 8;
    public int guestPassMinutes = 30;
    public List<String> allowedDimensions = new ArrayList<>();
    public List<String> blockedDimensions = new ArrayList<>();

    public static TeleportConfig get() { return instance; }

    public static void load() {
        Path path = FMLPaths.CONFIGDIR.get().resolve("teleportstones.json");
        try {
            // Gson returns null for an empty file, which the next line replaces with defaults.
            instance = Files.exists(path) ? GSON.fromJson(Files.readString(path), TeleportConfig.class) : new TeleportConfig();
            if (instance == null) instance = new TeleportConfig();
            instance.sanitize();
            Files.createDirectories(path.getParent());
            // Writing after sanitize adds missing fields to the file and replaces out-of-range
            // values.
            Files.writeString(path, GSON.toJson(instance));
        } catch (IOException | RuntimeException exception) {
            // Any failure, even a write error after a good parse, drops the parsed values and
            // keeps defaults.
            instance = new TeleportConfig();
            TeleportStones.LOGGER.warn("Could not load teleportstones.json; using defaults", exception);
        }
    }

    public boolean allowsDimension(String id) {
        // A blocked id always loses; an empty allow list permits any id that isn't blocked, e.g.
        // allowed empty and blocked ["minecraft:the_end"] allows the nether.
        return !blockedDimensions.contains(id) && (allowedDimensions.isEmpty() || allowedDimensions.contains(id));
    }

    /**
     * Clamps each number into its range, e.g. a cooldownSeconds of -5 becomes 0 and a
     * discoveryLimit of 0 becomes 1; lists set to null in the JSON become empty lists.
     */
    private void sanitize() {
        cooldownSeconds = clamp(cooldownSeconds, 0, 3600);
        sameDimensionBaseLevels = clamp(sameDimensionBaseLevels, 0, 1000);
        levelsPer1000Blocks = clamp(levelsPer1000Blocks, 0, 1000);
        crossDimensionLevels = clamp(crossDimensionLevels, 0, 1000);
        portableSurchargeLevels = clamp(portableSurchargeLevels, 0, 1000);
        discoveryLimit = clamp(discoveryLimit, 1, 4096);
        villageWeight = clamp(villageWeight, 0, 20);
        companionLimit = clamp(companionLimit, 0, 32);
        guestPassMinutes = clamp(guestPassMinutes, 1, 10080);
        if (allowedDimensions == null) allowedDimensions = new ArrayList<>();
        if (blockedDimensions == null) blockedDimensions = new ArrayList<>();
    }

    /**
     * Caps at max, then raises to min, e.g. clamp(5000, 0, 3600) gives 3600.
     */
    private static int clamp(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }
}
