/*
 * Opens a StoneScreen built from a StonePayloads.Open payload, replacing whatever screen the
 * client currently shows.
 */
package com.sellerel.teleportstones.client;

import com.sellerel.teleportstones.StonePayloads;

import net.minecraft.client.Minecraft;

public final class ForgeClientPackets {
    private ForgeClientPackets() {
    }

    public static void open(StonePayloads.Open payload) {
        Minecraft.getInstance().setScreen(new StoneScreen(payload));
    }
}
