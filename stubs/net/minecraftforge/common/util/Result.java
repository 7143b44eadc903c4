// Stand-in for Forge's event Result: a listener's verdict on a cancellable action.
package net.minecraftforge.common.util;

public enum Result { ALLOW, DEFAULT, DENY }
