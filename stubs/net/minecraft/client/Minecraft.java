// Stand-in for the game's client: an integrated client acting for one player (screens, input, GUI frames, renderers, block animation).
package net.minecraft.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.server.Bootstrap;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.EntityRenderersEvent;

public final class Minecraft {
    /** How far around the player blocks are animated and block entities drawn. */
    private static final int RANGE = 16;
    private static final int FULL_BRIGHT = 0xF000F0;
    private static Minecraft instance;

    public final Gui gui = new Gui();
    public final Font font = new Font();
    /** The level of the player the client acts for (in the stand-in, the server's own level). */
    public Level level;
    public Player player;
    /** The open screen, or null. */
    public Screen screen;
    /** The renderer made for each block-entity type when the client started. */
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> blockEntityRenderers = new ConcurrentHashMap<>();
    private BufferedImage lastFrame;

    private Minecraft() {}

    /** The client, started on first use: the game and its mods load, then mods are asked for their block-entity renderers. */
    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            Bootstrap.bootStrap();
            instance = new Minecraft();
            EntityRenderersEvent.RegisterRenderers.BUS.post(new EntityRenderersEvent.RegisterRenderers(instance.blockEntityRenderers, new BlockEntityRendererProvider.Context()));
        }
        return instance;
    }

    /** Binds the client to a player (null unbinds): the client's level is the player's. */
    public void setPlayer(Player player) {
        this.player = player;
        this.level = player == null ? null : player.level();
    }

    /** Opens the screen laid out at the GUI size; null closes the open one. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(gui.width(), gui.height());
    }

    /** A left click at a GUI position on the open screen. */
    public boolean click(double x, double y) {
        return screen != null && screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }

    /** Types the text one character at a time, each going to whatever screen is open then. */
    public void type(String text) {
        text.codePoints().forEach(c -> {
            if (screen != null) screen.charTyped(new CharacterEvent(c));
        });
    }

    /** Presses a key (a GLFW key code) on the open screen. */
    public boolean press(int key) {
        return screen != null && screen.keyPressed(new KeyEvent(key, 0, 0));
    }

    /** Draws a GUI frame of the open screen with the mouse at the position, and keeps it. */
    public BufferedImage render(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(gui.width(), gui.height());
        if (screen != null) {
            screen.extractBackground(graphics, mouseX, mouseY, 0);
            screen.extractRenderState(graphics, mouseX, mouseY, 0);
        }
        return lastFrame = graphics.image();
    }

    /** Saves the last frame (a new one if none was drawn) as a PNG. */
    public void saveScreenshot(Path file) throws IOException {
        if (file.toAbsolutePath().getParent() != null) Files.createDirectories(file.toAbsolutePath().getParent());
        ImageIO.write(lastFrame != null ? lastFrame : render(0, 0), "png", file.toFile());
    }

    /** One client tick: every block around the player gets its animation tick (particles go to the level). */
    public void tick() {
        if (follow()) near(pos -> {
            BlockState state = level.getBlockState(pos);
            state.getBlock().animateTick(state, level, pos, level.random);
        });
    }

    /**
     * Draws the block entities around the player that have a renderer, each posed at its block's
     * world position, and gives back the vertices they made.
     */
    public List<VertexConsumer.Vertex> renderLevel(float partialTicks) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        if (!follow()) return collector.vertices;
        CameraRenderState camera = new CameraRenderState();
        camera.pos = player.position();
        near(pos -> {
            BlockEntity entity = level.getBlockEntity(pos);
            BlockEntityRenderer<?, ?> renderer = entity == null ? null : blockEntityRenderers.get(entity.getType());
            if (renderer != null) submit(renderer, entity, partialTicks, camera, collector);
        });
        return collector.vertices;
    }

    /**
     * Draws the item as its model definition (assets/NS/items/PATH.json on the classpath) says:
     * each "minecraft:special" model is decoded by the codec registered for its type, baked and
     * submitted. Gives back the vertices made.
     */
    public List<VertexConsumer.Vertex> renderItem(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        String path = "assets/" + id.getNamespace() + "/items/" + id.getPath() + ".json";
        JsonElement definition;
        try (InputStream in = Minecraft.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("No item model definition " + path);
            definition = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SubmitNodeCollector collector = new SubmitNodeCollector();
        submitSpecials(definition, new ItemStack(item), collector);
        return collector.vertices;
    }

    private static void submitSpecials(JsonElement json, ItemStack stack, SubmitNodeCollector collector) {
        if (json.isJsonArray()) json.getAsJsonArray().forEach(child -> submitSpecials(child, stack, collector));
        if (!json.isJsonObject()) return;
        JsonObject object = json.getAsJsonObject();
        JsonElement type = object.get("type");
        if (type != null && type.isJsonPrimitive()
            && Identifier.parse(type.getAsString()).equals(Identifier.withDefaultNamespace("special"))
            && object.get("model") instanceof JsonObject model) {
            Identifier modelType = Identifier.parse(model.get("type").getAsString());
            MapCodec<? extends SpecialModelRenderer.Unbaked> codec = SpecialModelRenderers.ID_MAPPER.get(modelType);
            if (codec == null) throw new IllegalStateException("Unknown special model type " + modelType);
            SpecialModelRenderer.Unbaked unbaked = codec.codec().parse(JsonOps.INSTANCE, model).getOrThrow();
            submitSpecial(unbaked.bake(new SpecialModelRenderer.BakingContext()), stack, collector);
            return;
        }
        object.asMap().values().forEach(child -> submitSpecials(child, stack, collector));
    }

    private static <T> void submitSpecial(SpecialModelRenderer<T> renderer, ItemStack stack, SubmitNodeCollector collector) {
        renderer.submit(renderer.extractArgument(stack), new PoseStack(), collector, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, false, 0);
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity, S extends BlockEntityRenderState> void submit(BlockEntityRenderer<T, S> renderer, BlockEntity entity, float partialTicks, CameraRenderState camera, SubmitNodeCollector collector) {
        S state = renderer.createRenderState();
        renderer.extractRenderState((T) entity, state, partialTicks, camera.pos, null);
        PoseStack poses = new PoseStack();
        poses.translate(state.blockPos.getX(), state.blockPos.getY(), state.blockPos.getZ());
        renderer.submit(state, poses, collector, camera);
    }

    /** Keeps the client's level the player's (it changes when the player changes dimension); false when unbound. */
    private boolean follow() {
        if (player != null) level = player.level();
        return player != null && level != null;
    }

    private void near(Consumer<BlockPos> action) {
        BlockPos center = player.blockPosition();
        for (int dx = -RANGE; dx <= RANGE; dx++)
            for (int dy = -RANGE; dy <= RANGE; dy++)
                for (int dz = -RANGE; dz <= RANGE; dz++) action.accept(center.offset(dx, dy, dz));
    }
}
