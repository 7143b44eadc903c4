/*
 * Only logs, at info level, that protection hooks are enabled; it registers nothing itself.
 */
package com.sellerel.teleportstones;

public final class CommonProtectionIntegration {
    private CommonProtectionIntegration() {
    }

    public static void register() {
        TeleportStones.LOGGER.info("Forge protection hooks and Teleport Stones protection API enabled.");
    }
}
