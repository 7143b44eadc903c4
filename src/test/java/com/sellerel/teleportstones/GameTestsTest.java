/*
 * Starts a server, runs every declared game test, and expects exactly ten results with no
 * failures. Each failure is listed by its name and message.
 */
package com.sellerel.teleportstones;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.gametest.framework.GameTestRunner;

/** Job 29: the mod's own game tests, run by the stand-in's game-test server. */
class GameTestsTest {
    @Test
    void everyDeclaredGameTestPasses() {
        List<GameTestRunner.Result> results = GameTestRunner.runAll(TestWorld.start());
        assertEquals(10, results.size(), results.toString());
        assertEquals(List.of(), results.stream().filter(result -> !result.passed()).map(result -> result.name() + ": " + result.message()).toList());
    }
}
