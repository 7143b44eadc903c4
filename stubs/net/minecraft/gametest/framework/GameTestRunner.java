// Stand-in for the game's game-test server: runs every @GameTest method of the loaded mods, each in a fresh empty arena.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.gametest.GameTest;
import net.minecraftforge.gametest.GameTestNamespace;

public final class GameTestRunner {
    public record Result(String name, boolean passed, String message) {}

    private GameTestRunner() {}

    public static List<Result> runAll(MinecraftServer server) {
        List<Result> results = new ArrayList<>();
        for (ModLoader.LoadedMod mod : ModLoader.load()) {
            Class<?> type = mod.instance().getClass();
            GameTestNamespace namespace = type.getAnnotation(GameTestNamespace.class);
            List<Method> tests = new ArrayList<>(List.of(type.getDeclaredMethods()));
            tests.removeIf(method -> !method.isAnnotationPresent(GameTest.class));
            tests.sort(Comparator.comparing(Method::getName));
            for (Method method : tests) {
                String name = (namespace == null ? mod.id() : namespace.value()) + ":" + method.getAnnotation(GameTest.class).name();
                GameTestHelper helper = new GameTestHelper(server.overworld(), new BlockPos(1000 + 32 * results.size(), 0, 1000));
                try {
                    // Each test runs once, synchronously, with no ticks passing; the game runs a
                    // test over ticks until it succeeds or times out.
                    method.invoke(null, helper);
                    results.add(new Result(name, helper.hasSucceeded(), helper.hasSucceeded() ? "" : "did not succeed"));
                } catch (InvocationTargetException | IllegalAccessException exception) {
                    Throwable cause = exception instanceof InvocationTargetException target ? target.getCause() : exception;
                    results.add(new Result(name, false, String.valueOf(cause)));
                }
            }
        }
        return results;
    }
}
