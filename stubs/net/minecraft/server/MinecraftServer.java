// Stand-in for the game's server: the three levels, players, commands, saved data, game time and queued work; a world folder that has a save is loaded.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import com.mojang.datafixers.util.Pair;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.server.permission.PermissionAPI;

public class MinecraftServer {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final Scoreboard scoreboard = new Scoreboard();
    private final RegistryAccess registries = new RegistryAccess();
    private final DimensionDataStorage dataStorage;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    public final List<Component> consoleLog = new ArrayList<>();
    private long gameTime;

    public MinecraftServer(Path worldFolder) {
        Bootstrap.bootStrap();
        this.worldFolder = worldFolder;
        dataStorage = new DimensionDataStorage(worldFolder.resolve("data"));
        registries.add(BuiltInRegistries.BLOCK); registries.add(BuiltInRegistries.ITEM);
        registries.add(BuiltInRegistries.FEATURE); registries.add(BuiltInRegistries.BLOCK_ENTITY_TYPE);
        registries.add(new Registry<>(Registries.CONFIGURED_FEATURE));
        registries.add(new Registry<>(Registries.PLACED_FEATURE));
        RegistryDataLoader.load(registries);
        // The game's own village house pools, as they are before mods act: two house templates each.
        Registry<StructureTemplatePool> pools = registries.add(new Registry<>(Registries.TEMPLATE_POOL));
        // The game's house pools hold many more templates; only these five village types with two
        // templates each are set up here.
        for (String type : List.of("plains", "desert", "savanna", "snowy", "taiga")) {
            String path = "village/" + type + "/houses";
            pools.register(Identifier.withDefaultNamespace(path), new StructureTemplatePool(List.of(
                    Pair.of(StructurePoolElement.single("minecraft:" + path + "/" + type + "_small_house_1").apply(StructureTemplatePool.Projection.RIGID), 2),
                    Pair.of(StructurePoolElement.single("minecraft:" + path + "/" + type + "_medium_house_1").apply(StructureTemplatePool.Projection.RIGID), 1))));
        }
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64, 319, Biome.PLAINS));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 0, 255, Biome.NETHER_WASTES));
        levels.put(Level.END, new ServerLevel(this, Level.END, 0, 255, Biome.THE_END));
        levels.values().forEach(ServerLevel::load);
        try {
            // Reads a top-level Time tag, where the game's level.dat nests Time inside a Data
            // compound.
            if (Files.exists(levelData())) gameTime = NbtIo.readCompressed(levelData()).getLong("Time").orElse(0L);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Posts what a starting server posts: permission nodes, command registration, then server starting. */
    public void start() {
        PermissionAPI.initializePermissionAPI();
        RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        ServerStartingEvent.BUS.post(new ServerStartingEvent(this));
    }

    /** Saves, then posts server stopped. */
    public void stop() {
        saveAll();
        ServerStoppedEvent.BUS.post(new ServerStoppedEvent(this));
    }

    /** Writes the dirty saved data, every level's blocks and the game time. */
    public void saveAll() {
        dataStorage.saveAndJoin();
        levels.values().forEach(ServerLevel::save);
        CompoundTag data = new CompoundTag();
        data.putLong("Time", gameTime);
        try {
            NbtIo.writeCompressed(data, levelData());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private Path levelData() { return worldFolder.resolve("level.dat"); }

    /**
     * Only runs queued tasks and adds one to the game time; levels, players and entities are not
     * ticked here, unlike the game's server tick.
     */
    public void tick() { runAllTasks(); gameTime++; }
    /**
     * Always queues until the next tick or runAllTasks, where the game's server runs a task at
     * once when called on its own thread.
     */
    public void execute(Runnable task) { tasks.add(task); }
    public void runAllTasks() { for (Runnable task; (task = tasks.poll()) != null; ) task.run(); }

    public Path getWorldFolder() { return worldFolder; }
    public long getGameTime() { return gameTime; }
    public void setGameTime(long time) { gameTime = time; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public RegistryAccess registryAccess() { return registries; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /** The console's command source, at operator level 4. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, overworld(), null, 4, "Server"); }

    /**
     * Also kept in consoleLog and printed to standard output, where the game's server only logs
     * the text.
     */
    public void sendSystemMessage(Component message) { consoleLog.add(message); System.out.println(message.getString()); }
}
