/*
 * Starts a MinecraftServer on a new temporary world folder for a test, or stops a running one and
 * starts a second server on the same folder so the test can reopen that world.
 */
package com.sellerel.teleportstones;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

/** Starts a stand-in server on a fresh world folder, as the host does for the mod. */
final class TestWorld {
    private TestWorld() {}

    static MinecraftServer start() {
        try {
            MinecraftServer server = new MinecraftServer(Files.createTempDirectory("teleportstones-world"));
            server.start();
            return server;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    static MinecraftServer restart(MinecraftServer old) {
        // Read before stop() so the new server is given the old server's folder.
        Path folder = old.getWorldFolder();
        old.stop();
        MinecraftServer server = new MinecraftServer(folder);
        server.start();
        return server;
    }
}
