// Stand-in for Forge's FMLPaths: the game folder (system property forge.gameDir, default "run") and its config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    public Path get() {
        Path game = Path.of(System.getProperty("forge.gameDir", "run")).toAbsolutePath().normalize();
        return this == GAMEDIR ? game : game.resolve("config");
    }
}
