// Stand-in for the game's dedicated server start: loads the mods, starts a server and runs console commands from standard input until "stop".
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        MinecraftServer server = new MinecraftServer(FMLPaths.GAMEDIR.get().resolve("world"));
        server.start();
        System.out.println("Server started; type commands, \"stop\" to end.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            if (!line.isBlank()) server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.strip());
            server.tick();
        }
        server.stop();
    }
}
